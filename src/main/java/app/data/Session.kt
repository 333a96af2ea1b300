/*
 * Holds the signed-in user and the session vehicle; UserProfile is the shape of the backend's user
 * answer that refresh parses.
 */
package app.data

import com.fcagroup.global.myuconnect.data.local.Vehicle

data class User(val id: String)

/** The signed-in user and the vehicle the app works with. */
data class Session(val user: User, val vehicle: Vehicle) {

    val sessionVin: String
        get() = vehicle.vin

    fun userId(): String = user.id
}

/** The backend's answer about the signed-in user. */
class UserProfile(val id: String, val vehicles: List<Vehicle>)
