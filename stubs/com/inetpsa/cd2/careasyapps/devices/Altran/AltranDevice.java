// Stand-in for the vehicle-connection SDK: a device of the Altran kind.
package com.inetpsa.cd2.careasyapps.devices.Altran;

import com.inetpsa.cd2.careasyapps.devices.CeaDevice;

public class AltranDevice extends CeaDevice {
}
