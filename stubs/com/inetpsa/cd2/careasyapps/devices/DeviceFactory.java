// Stand-in for the vehicle-connection SDK: a device factory. Its constructors are not public; the SDK's
// callers reach them by reflection. It only holds what it was built and set up with.
package com.inetpsa.cd2.careasyapps.devices;

import android.content.Context;

import com.inetpsa.cd2.careasyapps.CeaBrand;
import com.inetpsa.cd2.careasyapps.CeaCapability;
import com.inetpsa.cd2.careasyapps.CeaEnvironment;

import java.util.Objects;

import app.cea.core.transport.custom.CeaTransport;

public class DeviceFactory {

    private final CeaCapability capability;
    private final Context context;
    private final IDeviceFactoryCallback callback;
    private CeaBrand brand;
    private CeaTransport transport;
    private String packageName;
    private CeaEnvironment environment;

    DeviceFactory(CeaCapability capability, Context context, IDeviceFactoryCallback callback) {
        this.capability = Objects.requireNonNull(capability, "capability");
        this.context = Objects.requireNonNull(context, "context");
        this.callback = callback;
    }

    DeviceFactory(CeaCapability capability, Context context, CeaBrand brand, IDeviceFactoryCallback callback) {
        this(capability, context, callback);
        this.brand = Objects.requireNonNull(brand, "brand");
    }

    DeviceFactory(CeaCapability capability, Context context, CeaTransport transport, IDeviceFactoryCallback callback) {
        this(capability, context, callback);
        this.transport = Objects.requireNonNull(transport, "transport");
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        return "DeviceFactory{capability=" + capability + ", brand=" + brand + ", transport=" + transport
                + ", packageName=" + packageName + ", environment=" + environment + "}";
    }
}
