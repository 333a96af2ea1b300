// Stand-in for the vehicle-connection SDK's model of a vehicle's privacy setting.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCPrivacy {
}
