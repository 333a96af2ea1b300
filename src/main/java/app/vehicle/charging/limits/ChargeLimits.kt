/*
 * Integer charge limits where steps of 20 from 20 reach 80.
 */
package app.vehicle.charging.limits

class ChargeLimits {
    companion object {
        const val LIMIT_LOW = 20
        const val LIMIT_HIGH = 80
        const val LIMIT_STEP = 20
    }
}
