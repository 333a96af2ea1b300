// Stand-in for the vehicle-connection SDK: a connected device.
package com.inetpsa.cd2.careasyapps.devices;

public class CeaDevice {
}
