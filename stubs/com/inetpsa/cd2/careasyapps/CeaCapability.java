// Stand-in for the vehicle-connection SDK: the capabilities a device factory sets up its default transport for.
package com.inetpsa.cd2.careasyapps;

public enum CeaCapability {
    BLUETOOTH, WIFI, USB
}
