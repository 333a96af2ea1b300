// Stand-in for the vehicle-connection SDK: a device of the Smart Apps kind.
package com.inetpsa.cd2.careasyapps.devices.SmartApps;

import com.inetpsa.cd2.careasyapps.devices.CeaDevice;

public class CeaSmartAppsDevice extends CeaDevice {
}
