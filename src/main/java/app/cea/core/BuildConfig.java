package app.cea.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.inetpsa.cd2.careasyapps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "row";
  public static final boolean ENABLED = true;
  public static final String SIGNING_KEY_1 = "<KEY_1_PLACEHOLDER>";
  public static final String SIGNING_KEY_2 = "<KEY_2_PLACEHOLDER>";
}
