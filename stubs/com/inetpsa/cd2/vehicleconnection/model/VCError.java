// Stand-in for the vehicle-connection SDK's error: a code and a message.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCError {

    private final int code;
    private final String message;

    public VCError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "VCError(" + code + ", " + message + ")";
    }
}
