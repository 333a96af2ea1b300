// Stand-in for the vehicle-connection SDK's radio frequency range.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCFrequencyRanges {

    private final int minFrequency;
    private final int maxFrequency;

    public VCFrequencyRanges(int minFrequency, int maxFrequency) {
        this.minFrequency = minFrequency;
        this.maxFrequency = maxFrequency;
    }

    public int getMinFrequency() {
        return minFrequency;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }
}
