// Stand-in for the vehicle-connection SDK's model of a trip.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCTrip {
}
