/*
 * Flattens media-settings and frequency-range models into string-keyed maps, copying each field
 * under a fixed key of the same name; null fields stay in the map as null values.
 */
package app.sdk.feature.media.internal.helpers

import com.inetpsa.cd2.vehicleconnection.model.VCFrequencyRanges
import com.inetpsa.cd2.vehicleconnection.model.VCMediaSettings

object MediaSettingsMapper {

    fun mediaSettingsToMap(settings: VCMediaSettings): Map<String, Any?> = mapOf(
        "serviceAnnouncements" to settings.serviceAnnouncements,
        "sourceHandover" to settings.sourceHandover,
        "alternativeFrequency" to settings.alternativeFrequency,
        "trafficAnnouncements" to settings.trafficAnnouncements,
    )

    /**
     * Both bounds are copied as they are; nothing checks that min is below max.
     */
    fun frequencyRangesToMap(ranges: VCFrequencyRanges): Map<String, Any?> = mapOf(
        "minFrequency" to ranges.minFrequency,
        "maxFrequency" to ranges.maxFrequency,
    )
}
