package app.cea.core;

import android.content.Context;

import com.inetpsa.cd2.careasyapps.CeaBrand;
import com.inetpsa.cd2.careasyapps.CeaCapability;
import com.inetpsa.cd2.careasyapps.CeaEnvironment;
import com.inetpsa.cd2.careasyapps.devices.DeviceFactory;
import com.inetpsa.cd2.careasyapps.devices.IDeviceFactoryCallback;

import java.lang.reflect.Constructor;

import app.cea.logging.Logging;
import app.certificate.CertificateManager;
import app.cea.core.transport.custom.CeaTransport;

/**
 * DeviceFactory constructors are reached through reflection with setAccessible. A signature
 * mismatch only shows at runtime, as the caught exception.
 */
public class DeviceFactoryProvider {
    /**
     * Logged at info level without the exception itself.
     */
    public static final String FACTORY_ERROR_MESSAGE = "getCeaDeviceFactory: Exception creating CeaDeviceFactory.";

    // Data
    public Context context;
    public String packageName;

    /**
     * Construction has side effects: it logs version, device and battery details, then initializes
     * the shared CertificateManager. This is repeated for every provider created.
     */
    public DeviceFactoryProvider(String packageName, Context applicationContext) {
        Logging.LOG.debug(">>> packageName: " + packageName + ", applicationContext: " + applicationContext);

        this.packageName = packageName;
        this.context = applicationContext;

        // Init Version info
        initVersionInfo(applicationContext);
        logDeviceInfo();

        // Log Battery info
        Logging.LOG.info(CeaUtils.PhoneInfo.batteryInfo(applicationContext));

        CertificateManager.getInstance().initialize(applicationContext);
    }

    public final void initVersionInfo(Context context) {
        VersionInfoReader reader = new VersionInfoReader(context);
        VersionInfo versionInfo = reader.readVersionInfo();

        // Display in the logger
        Logging.LOG.info(versionInfo.describe());
    }

    public final void logDeviceInfo() {
        Logging.LOG.info(CeaUtils.PhoneInfo.deviceInfo());
    }


    /**
     * Create a device factory with default transport.
     *
     * @param environment   - the environment to be used
     * @param ceaCapability - Car Easy capability to set up the default transport
     * @param callback      - Callback to notify the Device or the failure device list
     * @return a DeviceFactory instance, or null if it could not be created.
     */
    public DeviceFactory createDeviceFactory(CeaEnvironment environment, CeaCapability ceaCapability, IDeviceFactoryCallback callback) {
        Logging.LOG.debug(">>> environment: " + environment
                + ", ceaCapability: " + ceaCapability + ", callback: " + callback);
        DeviceFactory factory;

        try {
            // Resolves the (capability, context, callback) constructor.
            Constructor<DeviceFactory> constructor = DeviceFactory.class.getDeclaredConstructor(CeaCapability.class, Context.class, IDeviceFactoryCallback.class);
            constructor.setAccessible(true);
            factory = constructor.newInstance(ceaCapability, context, callback);
            // A failure here also drops the already-built factory, because the whole block shares
            // one catch.
            factory.setPackageName(packageName);
            factory.setEnvironment(environment);

        } catch (Exception e) {
            Logging.LOG.info(FACTORY_ERROR_MESSAGE);
            // Any reflective or setup failure returns null, so callers must check the result.
            factory = null;
        }
        Logging.LOG.debug("<<< " + factory);

        return factory;
    }


    /**
     * Create a device factory with a specified brand.
     *
     * @param environment   - the environment to be used
     * @param ceaCapability - Car Easy capability to set up the default transport
     * @param ceaBrand      - the brand currently used for this device
     * @param callback      - Callback to notify the Device or the failure device list
     * @return a DeviceFactory instance.
     */
    public DeviceFactory createDeviceFactoryWithBrand(CeaEnvironment environment, CeaCapability ceaCapability, CeaBrand ceaBrand, IDeviceFactoryCallback callback) {
        Logging.LOG.debug(">>> environment: " + environment
                + ", ceaCapability: " + ceaCapability + ", brand: " + ceaBrand + ", callback: " + callback);
        DeviceFactory factory;

        try {
            Constructor<DeviceFactory> constructor = DeviceFactory.class.getDeclaredConstructor(CeaCapability.class, Context.class, CeaBrand.class, IDeviceFactoryCallback.class);
            constructor.setAccessible(true);
            // The brand is passed only through this four-argument constructor.
            factory = constructor.newInstance(ceaCapability, context, ceaBrand, callback);
            factory.setPackageName(packageName);
            factory.setEnvironment(environment);

        } catch (Exception e) {
            Logging.LOG.info(FACTORY_ERROR_MESSAGE);
            // On failure the factory is rebuilt without the brand, and that fallback can itself
            // return null.
            factory = createDeviceFactory(environment, ceaCapability, callback);
        }
        Logging.LOG.debug("<<< " + factory);

        return factory;
    }

    /**
     * Unlike the other factory methods, this one writes no debug entry and exit logs.
     */
    public final DeviceFactory createDeviceFactoryWithTransport(CeaEnvironment environment, CeaCapability ceaCapability, CeaTransport transport, IDeviceFactoryCallback callback) {
        DeviceFactory factory;

        try {
            Constructor<DeviceFactory> constructor = DeviceFactory.class.getDeclaredConstructor(CeaCapability.class, Context.class, CeaTransport.class, IDeviceFactoryCallback.class);
            constructor.setAccessible(true);
            factory = constructor.newInstance(ceaCapability, context, transport, callback);
            factory.setPackageName(packageName);
            factory.setEnvironment(environment);

        } catch (Exception e) {
            Logging.LOG.info("getCeaDeviceFactory: Exception creating CeaDeviceFactory with custom transport.");
            // The fallback drops the custom transport and uses the default one, and it can return
            // null.
            factory = createDeviceFactory(environment, ceaCapability, callback);
        }

        return factory;
    }

}
