/*
 * Fetches media data from the injected VehicleProvider once a session resolves, and flattens that
 * data into maps for the command result. A list result is keyed by its element type: audio sources
 * under "sources", presets under "presets" and stations under "stations". Each element becomes a
 * map of its fields, with enum bands and types stored as their names. A non-list result is turned
 * into a map by MediaSettingsMapper. A failure in either session resolution or the fetch becomes
 * an error result, and each path calls onComplete once.
 */
package app.media.action

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.error.ErrorConverter
import app.sdk.core.common.exception.logging.Logging
import app.sdk.core.common.outcome.Outcome
import app.sdk.feature.media.internal.helpers.ConnectionResolver
import app.sdk.feature.media.internal.helpers.ListTypeResolver
import app.sdk.feature.media.internal.helpers.MediaSettingsMapper
import app.sdk.feature.media.provider.VehicleProvider
import app.sdk.feature.media.result.CommandResult
import com.inetpsa.cd2.vehicleconnection.model.VCAudioSource
import com.inetpsa.cd2.vehicleconnection.model.VCFrequencyRanges
import com.inetpsa.cd2.vehicleconnection.model.VCMediaSettings
import com.inetpsa.cd2.vehicleconnection.model.VCPreset
import com.inetpsa.cd2.vehicleconnection.model.VCStation

/**
 * Retrieves media data (sources, presets, stations, settings) from the vehicle provider
 * and returns it as the command result.
 */
class VehicleDataHandler(
    val vehicleProvider: VehicleProvider,
) : BaseCommand() {

    override suspend fun execute(onComplete: () -> Unit) {
        Logging.trace("")
        // The provider is queried only after session resolution succeeds; the resolved session
        // value itself is not used afterwards.
        when (val outcome = ConnectionResolver.resolveSession(this)) {
            is Outcome.Success -> {
                // The fetch result decides between error and success, and on success the runtime
                // type of its data decides the shape of the result map.
                when (val result = vehicleProvider.fetchMediaData()) {
                    is CommandResult.CommandFailure -> {
                        setError(ErrorConverter.toResult(ErrorConverter.normalize(result.error())))
                        onComplete()
                    }
                    is CommandResult.CommandSuccess<*> -> {
                        val data = result.data()
                        when(data){
                            is List<*> ->{
                                // An empty list gives an empty result map at once, so
                                // ListTypeResolver is only consulted for lists with at least one
                                // element.
                                if(data.isEmpty())
                                    setResult(emptyMap())
                                else{
                                    // payload collects one map per element, and buildPayload then
                                    // holds that list under a single key chosen by the element
                                    // type.
                                    val payload: MutableList<Map<String, Any?>> = mutableListOf()
                                    val buildPayload = mutableMapOf<String, Any?>()
                                    if (data.isEmpty()) {
                                        buildPayload.toMutableMap()
                                    } else {
                                        // ListTypeResolver picks the branch for the whole list;
                                        // for an element type other than the three handled here,
                                        // buildPayload stays empty and the result is an empty map.
                                        when(ListTypeResolver.elementType(data)){
                                            VCAudioSource::class.java ->{
                                                // filterIsInstance keeps only matching elements, so
                                                // elements of any other class in the same list are
                                                // dropped; a list of three sources gives "sources"
                                                // with three maps.
                                                data.filterIsInstance<VCAudioSource>().forEach {
                                                    payload += mapOf(
                                                        "id" to it.id,
                                                        "type" to it.type.name,
                                                        "name" to it.name,
                                                    )
                                                }
                                                buildPayload["sources"] = payload
                                            }
                                            VCPreset::class.java ->{
                                                data.filterIsInstance<VCPreset>().forEach {
                                                    // The band is stored as its enum name, and the other
                                                    // preset fields are copied as they are.
                                                    payload += mapOf(
                                                        "sid" to it.sid,
                                                        "band" to it.band.name,
                                                        "name" to it.name,
                                                        "preset" to it.preset,
                                                        "frequency" to it.frequency,
                                                        "channel" to it.channel,
                                                        "serviceCount" to it.serviceCount,
                                                        "serviceIndex" to it.serviceIndex,
                                                    )
                                                }
                                                buildPayload["presets"] = payload
                                            }
                                            VCStation::class.java ->{
                                                data.filterIsInstance<VCStation>().forEach {
                                                    // A station's channel is placed under "channelName",
                                                    // while presets use the key "channel".
                                                    payload += mapOf(
                                                        "sid" to it.sid,
                                                        "channelName" to it.channel,
                                                        "frequency" to it.frequency,
                                                        "preset" to it.preset,
                                                        "name" to it.name,
                                                        "programName" to it.programName,
                                                        "serviceCount" to it.serviceCount,
                                                        "serviceIndex" to it.serviceIndex,
                                                        "used" to it.used,
                                                        "band" to it.band.name,
                                                    )
                                                }
                                                buildPayload["stations"] = payload
                                            }
                                        }
                                    }

                                    Logging.debug(buildPayload.toString())
                                    // toMap makes a separate read-only copy, so the result does
                                    // not share the mutable builder map.
                                    setResult(buildPayload.toMap())
                                }
                            }
                            else ->{
                                // Any result that is not a list is read as media settings.
                                val expectedType: Class<*> = VCMediaSettings::class.java
                                when (expectedType) {
                                    VCMediaSettings::class.java ->{
                                        // MediaSettingsMapper turns the settings object into a
                                        // map, and that map becomes the result as it is.
                                        val media = MediaSettingsMapper.mediaSettingsToMap(data as VCMediaSettings)
                                        Logging.debug(media.toString())
                                        setResult(media)
                                    }
                                    VCFrequencyRanges::class.java ->{
                                        val media = MediaSettingsMapper.frequencyRangesToMap(data as VCFrequencyRanges)
                                        Logging.debug(media.toString())
                                        setResult(media)
                                    }
                                    else ->{
                                        Logging.debug(data.toString())
                                        setResult(if (data != null) mapOf("value" to data) else emptyMap())
                                    }
                                }
                            }
                        }
                        // Reached after every list and non-list success branch has set its result,
                        // so each successful fetch calls onComplete exactly once.
                        onComplete()
                    }
                }
            }
            is Outcome.Failure -> {
                // A session failure is normalized and converted the same way as a fetch failure,
                // and in this case the provider is never called.
                setError(ErrorConverter.toResult(ErrorConverter.normalize(outcome.error())))
                onComplete()
            }
        }
    }
}
