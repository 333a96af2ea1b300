/*
 * Each call builds a new exception: 2201 for a missing session, 2202 for an unconnected vehicle.
 */
package app.sdk.core.common.exception

/**
 * The errors of a command's missing source.
 */
object ErrorCatalog {

    fun sessionNotFound() = ServiceErrors.create(2201, "Media session not found")

    fun vehicleNotConnected() = ServiceErrors.create(2202, "Vehicle not connected")
}
