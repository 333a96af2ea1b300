// Stand-in for the app-protection SDK: it decodes nothing and hands back its first argument.
package com.xtn.seapsdk;

public final class RaspWrapper {

    private RaspWrapper() {
    }

    public static String decryptString(String value, String key) {
        return value;
    }
}
