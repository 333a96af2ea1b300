/*
 * Sends up to four optional media flags to the vehicle and turns the reply into a map for the
 * caller. execute first requires a vehicle connection through ConnectionResolver, and only on
 * success hands over to applySettings. applySettings reads the flags from parameters(), builds a
 * VCMediaSettings, calls VehicleProvider.setMediaSettings and maps the returned payload. Each path
 * shown ends by reporting either an error through reportError or a result through complete, and
 * then invoking onFinished.
 */
package app.media.action

import a.a.b.g.a.a.ConnectionResolver
import a.a.b.g.b.CommandResult
import a.a.b.g.c.VehicleProvider
import a.a.c.a.a.a.Logging
import a.a.c.a.d.ErrorConverter
import a.a.c.a.d.ErrorFactory
import a.a.c.a.f.Outcome
import a.a.c.a.g.BaseCommand
import app.sdk.core.common.exception.ServiceException
import app.sdk.feature.media.internal.helpers.ListTypeResolver
import app.sdk.feature.media.internal.helpers.MediaSettingsMapper
import com.inetpsa.cd2.vehicleconnection.model.VCAudioSource
import com.inetpsa.cd2.vehicleconnection.model.VCFrequencyRanges
import com.inetpsa.cd2.vehicleconnection.model.VCMediaSettings
import com.inetpsa.cd2.vehicleconnection.model.VCPreset
import com.inetpsa.cd2.vehicleconnection.model.VCStation

/**
 * The vehicleProvider is used only for the one setMediaSettings call made after the connection
 * check and flag parsing succeed.
 */
class MediaSettingsCommand(private val vehicleProvider: VehicleProvider) : BaseCommand() {
    override suspend fun execute(onFinished: () -> Unit) {
        Logging.logCall("")
        // On success, onFinished is not called here because applySettings calls it on every one of
        // its own exits.
        when (val connectionState = ConnectionResolver.requireConnection(this)) {
            is Outcome.Success -> applySettings(onFinished)
            is Outcome.Failure -> {
                // A connection failure is passed through normalize and then toError before it is
                // reported, the same chain used for parameter and command errors below.
                reportError(ErrorConverter.toError(ErrorConverter.normalize(connectionState.error)))
                onFinished.invoke()
            }
        }
    }

    /**
     * Extracts all input fields for media settings, calls [VehicleProvider.setMediaSettings]
     * with {@link VCMediaSettings} object and forwards result to [complete] method.
     */
    private suspend fun applySettings(onFinished: () -> Unit) {
        Logging.logCall("")
        // A flag whose key is absent, or whose value is null, becomes null and is still passed on
        // to VCMediaSettings. Only a present, non-null value is validated.
        val serviceAnnouncements: Boolean? =
            if (parameters()?.containsKey("serviceAnnouncements") == true) {
                if (parameters()?.get("serviceAnnouncements") != null) {
                    // Validation failures are ServiceExceptions from ErrorFactory, and this try
                    // turns them into a reported error instead of letting them escape the
                    // coroutine.
                    try {
                        val p = parameters() ?: throw ErrorFactory.missingParameter("serviceAnnouncements")
                        when {
                            p.isEmpty() -> throw ErrorFactory.missingParameter("serviceAnnouncements")
                            !p.containsKey("serviceAnnouncements") -> throw ErrorFactory.missingParameter("serviceAnnouncements")
                        }
                        when {
                            // Any present value that is not a Boolean, such as the string "true"
                            // or the number 1, is rejected here as an invalid parameter.
                            parameters()!!["serviceAnnouncements"] !is Boolean -> throw ErrorFactory.invalidParameter("serviceAnnouncements")
                        }
                        when {
                            parameters()!!["serviceAnnouncements"] is String -> {
                                if ((parameters()!!["serviceAnnouncements"] as String).isBlank()) {
                                    throw ErrorFactory.missingParameter("serviceAnnouncements")
                                }
                            }
                        }
                        when {
                            parameters()!!["serviceAnnouncements"] !is Boolean -> throw ErrorFactory.missingParameter("serviceAnnouncements")
                        }
                        // The checks above leave only Boolean values at this point, so the cast
                        // succeeds.
                        parameters()?.get("serviceAnnouncements") as Boolean
                    } catch (e: ServiceException) {
                        reportError(ErrorConverter.toError(ErrorConverter.normalize(e)))
                        // Returning here stops applySettings before the remaining flags are read
                        // and before the vehicle is called. Only the first bad flag in read order
                        // is reported.
                        return onFinished.invoke()
                    }
                } else null
            } else null
        // Same rules as serviceAnnouncements: absent or null gives null, and a non-Boolean value
        // aborts with an invalid-parameter error.
        val sourceHandover: Boolean? =
            if (parameters()?.containsKey("sourceHandover") == true) {
                if (parameters()?.get("sourceHandover") != null) {
                    try {
                        val p = parameters() ?: throw ErrorFactory.missingParameter("sourceHandover")
                        when {
                            p.isEmpty() -> throw ErrorFactory.missingParameter("sourceHandover")
                            !p.containsKey("sourceHandover") -> throw ErrorFactory.missingParameter("sourceHandover")
                        }
                        when {
                            parameters()!!["sourceHandover"] !is Boolean -> throw ErrorFactory.invalidParameter("sourceHandover")
                        }
                        when {
                            parameters()!!["sourceHandover"] is String -> {
                                if ((parameters()!!["sourceHandover"] as String).isBlank()) {
                                    throw ErrorFactory.missingParameter("sourceHandover")
                                }
                            }
                        }
                        when {
                            parameters()!!["sourceHandover"] !is Boolean -> throw ErrorFactory.missingParameter("sourceHandover")
                        }
                        parameters()?.get("sourceHandover") as Boolean
                    } catch (e: ServiceException) {
                        reportError(ErrorConverter.toError(ErrorConverter.normalize(e)))
                        // Because sourceHandover is read second, a bad sourceHandover hides any
                        // error in alternativeFrequency or trafficAnnouncements.
                        return onFinished.invoke()
                    }
                } else null
            } else null
        // Same rules again. For example, the parameters {serviceAnnouncements: true,
        // alternativeFrequency: "on"} yield true for the first flag and null for sourceHandover,
        // then abort here with an invalid-parameter error, and setMediaSettings is never called.
        val alternativeFrequency: Boolean? =
            if (parameters()?.containsKey("alternativeFrequency") == true) {
                if (parameters()?.get("alternativeFrequency") != null) {
                    try {
                        val p = parameters() ?: throw ErrorFactory.missingParameter("alternativeFrequency")
                        when {
                            p.isEmpty() -> throw ErrorFactory.missingParameter("alternativeFrequency")
                            !p.containsKey("alternativeFrequency") -> throw ErrorFactory.missingParameter("alternativeFrequency")
                        }
                        when {
                            parameters()!!["alternativeFrequency"] !is Boolean -> throw ErrorFactory.invalidParameter("alternativeFrequency")
                        }
                        when {
                            parameters()!!["alternativeFrequency"] is String -> {
                                if ((parameters()!!["alternativeFrequency"] as String).isBlank()) {
                                    throw ErrorFactory.missingParameter("alternativeFrequency")
                                }
                            }
                        }
                        when {
                            parameters()!!["alternativeFrequency"] !is Boolean -> throw ErrorFactory.missingParameter("alternativeFrequency")
                        }
                        parameters()?.get("alternativeFrequency") as Boolean
                    } catch (e: ServiceException) {
                        reportError(ErrorConverter.toError(ErrorConverter.normalize(e)))
                        return onFinished.invoke()
                    }
                } else null
            } else null
        // trafficAnnouncements is read last, so its error is reported only when the other three
        // flags parsed without error.
        val trafficAnnouncements: Boolean? =
            if (parameters()?.containsKey("trafficAnnouncements") == true) {
                if (parameters()?.get("trafficAnnouncements") != null) {
                    try {
                        val p = parameters() ?: throw ErrorFactory.missingParameter("trafficAnnouncements")
                        when {
                            p.isEmpty() -> throw ErrorFactory.missingParameter("trafficAnnouncements")
                            !p.containsKey("trafficAnnouncements") -> throw ErrorFactory.missingParameter("trafficAnnouncements")
                        }
                        when {
                            parameters()!!["trafficAnnouncements"] !is Boolean -> throw ErrorFactory.invalidParameter("trafficAnnouncements")
                        }
                        when {
                            parameters()!!["trafficAnnouncements"] is String -> {
                                if ((parameters()!!["trafficAnnouncements"] as String).isBlank()) {
                                    throw ErrorFactory.missingParameter("trafficAnnouncements")
                                }
                            }
                        }
                        when {
                            parameters()!!["trafficAnnouncements"] !is Boolean -> throw ErrorFactory.missingParameter("trafficAnnouncements")
                        }
                        parameters()?.get("trafficAnnouncements") as Boolean
                    } catch (e: ServiceException) {
                        reportError(ErrorConverter.toError(ErrorConverter.normalize(e)))
                        return onFinished.invoke()
                    }
                } else null
            } else null
        // The arguments are positional in the order serviceAnnouncements, sourceHandover,
        // trafficAnnouncements, alternativeFrequency. This differs from the order
        // the flags are read above, so reordering them would silently swap traffic announcements
        // and alternative frequency.
        val mediaSettings = VCMediaSettings(serviceAnnouncements, sourceHandover, trafficAnnouncements, alternativeFrequency)
        // This is the only vehicle call. Its result is either CommandFailure, which carries an
        // error, or CommandSuccess, whose data payload decides the shape of the reply.
        val response = vehicleProvider.setMediaSettings(mediaSettings)
        when (response) {
            is CommandResult.CommandFailure -> {
                // A command failure is reported and finished without calling complete.
                reportError(ErrorConverter.toError(ErrorConverter.normalize(response.error)))
                onFinished.invoke()
            }
            is CommandResult.CommandSuccess -> {
                val payload = response.data
                when {
                    // A list payload is mapped by element type. An empty list completes with an
                    // empty map and then falls through to the shared onFinished call.
                    payload is List<*> -> {
                        when {
                            payload.isEmpty() -> complete(emptyMap())
                            else -> {
                                @Suppress("UNCHECKED_CAST")
                                val list = payload as List<Any?>

                                // stuffToSend collects one map per element and is shared by
                                // whichever element-type branch runs. Only one branch runs per
                                // call, so it never mixes sources, presets and stations.
                                val stuffToSend = ArrayList<Any?>()
                                val responseMap = when {
                                    list.isEmpty() -> emptyMap()
                                    else -> {
                                        // The class returned by ListTypeResolver.elementType picks
                                        // the branch. A class matching none of the three cases
                                        // leaves map empty, so the caller receives an empty map.
                                        val elementType = ListTypeResolver.elementType(list)
                                        val map = mutableMapOf<String, Any?>()

                                        when (elementType) {
                                            VCAudioSource::class.java -> {
                                                // filterIsInstance drops any element that is not a
                                                // VCAudioSource, so a mixed list yields entries only
                                                // for matching elements. For example, two audio
                                                // sources give {sources: [{id, type, name}, {id,
                                                // type, name}]}.
                                                list
                                                    .filterIsInstance<VCAudioSource>()
                                                    .forEach {
                                                        val data = mutableMapOf<String, Any?>()

                                                        data["id"] = it.getId()
                                                        // The type is sent as its name string rather than
                                                        // the object, so the caller sees plain text.
                                                        data["type"] = it.getType().name
                                                        data["name"] = it.getName()

                                                        stuffToSend.add(data)
                                                    }
                                                map["sources"] = stuffToSend
                                            }
                                            // Each preset becomes a map of eight keys, with band
                                            // reduced to its name. The list is stored under
                                            // "presets".
                                            VCPreset::class.java -> {
                                                list
                                                    .filterIsInstance<VCPreset>()
                                                    .forEach {
                                                        val data = mutableMapOf<String, Any?>()

                                                        data["sid"] = it.getSid()
                                                        data["band"] = it.getBand().name
                                                        data["name"] = it.getName()
                                                        data["preset"] = it.getPreset()
                                                        data["frequency"] = it.getFrequency()
                                                        data["channel"] = it.getChannel()
                                                        data["serviceCount"] = it.getServiceCount()
                                                        data["serviceIndex"] = it.getServiceIndex()

                                                        stuffToSend.add(data)
                                                    }
                                                map["presets"] = stuffToSend
                                            }
                                            // Each station becomes a map of ten keys stored under
                                            // "stations". Unlike presets, a station's channel is
                                            // sent under the key "channelName".
                                            VCStation::class.java -> {
                                                list
                                                    .filterIsInstance<VCStation>()
                                                    .forEach {
                                                        val data = mutableMapOf<String, Any?>()

                                                        data["sid"] = it.getSid()
                                                        data["channelName"] = it.getChannel()
                                                        data["frequency"] = it.getFrequency()
                                                        data["preset"] = it.getPreset()
                                                        data["name"] = it.getName()
                                                        data["programName"] = it.getProgramName()
                                                        data["serviceCount"] = it.getServiceCount()
                                                        data["serviceIndex"] = it.getServiceIndex()
                                                        data["used"] = it.getUsed()
                                                        data["band"] = it.getBand().name

                                                        stuffToSend.add(data)
                                                    }
                                                map["stations"] = stuffToSend
                                            }
                                        }

                                        map
                                    }
                                }
                                Logging.logResult(responseMap.toString())
                                // toMap hands complete a read-only copy rather than the mutable
                                // map built above.
                                complete(responseMap.toMap())
                            }
                        }
                    }
                    Unit::class.java == VCMediaSettings::class.java -> {
                        val responseMap = MediaSettingsMapper.mediaSettingsToMap(payload as VCMediaSettings)
                        Logging.logResult(responseMap.toString())
                        complete(responseMap)
                    }
                    Unit::class.java == VCFrequencyRanges::class.java -> {
                        val responseMap = MediaSettingsMapper.frequencyRangesToMap(payload as VCFrequencyRanges)
                        Logging.logResult(responseMap.toString())
                        complete(responseMap)
                    }
                    else -> {
                        // Any other payload is wrapped as {value: payload}. A null payload
                        // completes with an empty map instead.
                        Logging.logResult(payload.toString())
                        complete(payload?.let { mapOf("value" to it) } ?: mapOf())
                    }
                }
                // This runs after complete for every CommandSuccess branch, including the
                // empty-list case, so onFinished always follows the result.
                onFinished.invoke()
            }
        }
    }
}
