/*
 * Joins service and VIN with a slash: ("charge", "ABC") gives "charge/ABC".
 */
package app.common

object VehicleQueries {

    /** The key of a service's query for one vehicle. */
    fun build(service: String, vin: String): String = "$service/$vin"
}
