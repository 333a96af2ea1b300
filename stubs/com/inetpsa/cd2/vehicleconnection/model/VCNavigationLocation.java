// Stand-in for the vehicle-connection SDK's model of a navigation location.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCNavigationLocation {
}
