// Stand-in for the vehicle-connection SDK's model of the status of a sent route.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCNavigationStatus {
}
