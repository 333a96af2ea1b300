// Stand-in for the vehicle-connection SDK: the certificate infrastructures a device may use.
package com.inetpsa.cd2.careasyapps.devices;

public enum CeaCertificatePki {
    VPKI, IPKI
}
