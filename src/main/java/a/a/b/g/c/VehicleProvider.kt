/*
 * Abstracts the vehicle call that applies media settings; an implementation suspends until it can
 * answer with a CommandResult.
 */
package a.a.b.g.c

import a.a.b.g.b.CommandResult
import com.inetpsa.cd2.vehicleconnection.model.VCMediaSettings

/**
 * Applies media settings on the vehicle; supplied by the command's caller.
 */
interface VehicleProvider {

    suspend fun setMediaSettings(settings: VCMediaSettings): CommandResult
}
