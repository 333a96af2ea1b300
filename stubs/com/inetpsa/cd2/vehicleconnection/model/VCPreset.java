// Stand-in for the vehicle-connection SDK's model of a radio preset.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCPreset {

    public enum Band { AM, FM, DAB }

    private final int sid;
    private final Band band;
    private final String name;
    private final int preset;
    private final int frequency;
    private final String channel;
    private final int serviceCount;
    private final int serviceIndex;

    public VCPreset(int sid, Band band, String name, int preset, int frequency, String channel,
                    int serviceCount, int serviceIndex) {
        this.sid = sid;
        this.band = band;
        this.name = name;
        this.preset = preset;
        this.frequency = frequency;
        this.channel = channel;
        this.serviceCount = serviceCount;
        this.serviceIndex = serviceIndex;
    }

    public int getSid() {
        return sid;
    }

    public Band getBand() {
        return band;
    }

    public String getName() {
        return name;
    }

    public int getPreset() {
        return preset;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getChannel() {
        return channel;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public int getServiceIndex() {
        return serviceIndex;
    }
}
