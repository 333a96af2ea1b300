// Stand-in for the vehicle-connection SDK's model of an audio source.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCAudioSource {

    public enum Type { RADIO, USB, BLUETOOTH, AUX }

    private final int id;
    private final Type type;
    private final String name;

    public VCAudioSource(int id, Type type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
