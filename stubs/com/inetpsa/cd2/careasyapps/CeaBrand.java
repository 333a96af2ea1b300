// Stand-in for the vehicle-connection SDK: the brands a device factory can be made for.
package com.inetpsa.cd2.careasyapps;

public enum CeaBrand {
    PEUGEOT, CITROEN, DS, OPEL, FIAT, JEEP
}
