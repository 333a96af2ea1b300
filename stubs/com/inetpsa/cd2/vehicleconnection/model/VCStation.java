// Stand-in for the vehicle-connection SDK's model of a received radio station.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCStation {

    private final int sid;
    private final String channel;
    private final int frequency;
    private final int preset;
    private final String name;
    private final String programName;
    private final int serviceCount;
    private final int serviceIndex;
    private final boolean used;
    private final VCPreset.Band band;

    public VCStation(int sid, String channel, int frequency, int preset, String name, String programName,
                     int serviceCount, int serviceIndex, boolean used, VCPreset.Band band) {
        this.sid = sid;
        this.channel = channel;
        this.frequency = frequency;
        this.preset = preset;
        this.name = name;
        this.programName = programName;
        this.serviceCount = serviceCount;
        this.serviceIndex = serviceIndex;
        this.used = used;
        this.band = band;
    }

    public int getSid() {
        return sid;
    }

    public String getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getPreset() {
        return preset;
    }

    public String getName() {
        return name;
    }

    public String getProgramName() {
        return programName;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public int getServiceIndex() {
        return serviceIndex;
    }

    public boolean getUsed() {
        return used;
    }

    public VCPreset.Band getBand() {
        return band;
    }
}
