// Stand-in for the vehicle-connection SDK: an event a device raises.
package com.inetpsa.cd2.careasyapps;

public class CeaEvent {
}
