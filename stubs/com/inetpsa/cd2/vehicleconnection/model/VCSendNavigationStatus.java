// Stand-in for the vehicle-connection SDK's model of the status of a sent destination.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCSendNavigationStatus {
}
