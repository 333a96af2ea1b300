/*
 * Settings may have no account and an account may have no id, so callers handle both nulls.
 */
package app.sdk.vehicle.privacy

/**
 * The screen a vehicle check runs for; supplied by the command's caller.
 */
interface VehiclePresenter {

    suspend fun canCheck(): Boolean

    fun settings(): Settings

    interface Settings {
        fun account(): Account?
    }

    interface Account {
        fun id(): String?
    }
}
