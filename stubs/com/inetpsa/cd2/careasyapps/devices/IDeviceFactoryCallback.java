// Stand-in for the vehicle-connection SDK: the callback a device factory reports its devices to.
package com.inetpsa.cd2.careasyapps.devices;

public interface IDeviceFactoryCallback {
}
