// Stand-in for the vehicle-connection SDK's media settings: four optional flags.
package com.inetpsa.cd2.vehicleconnection.model;

public class VCMediaSettings {

    private final Boolean serviceAnnouncements;
    private final Boolean sourceHandover;
    private final Boolean trafficAnnouncements;
    private final Boolean alternativeFrequency;

    public VCMediaSettings(Boolean serviceAnnouncements, Boolean sourceHandover, Boolean trafficAnnouncements,
                           Boolean alternativeFrequency) {
        this.serviceAnnouncements = serviceAnnouncements;
        this.sourceHandover = sourceHandover;
        this.trafficAnnouncements = trafficAnnouncements;
        this.alternativeFrequency = alternativeFrequency;
    }

    public Boolean getServiceAnnouncements() {
        return serviceAnnouncements;
    }

    public Boolean getSourceHandover() {
        return sourceHandover;
    }

    public Boolean getTrafficAnnouncements() {
        return trafficAnnouncements;
    }

    public Boolean getAlternativeFrequency() {
        return alternativeFrequency;
    }
}
