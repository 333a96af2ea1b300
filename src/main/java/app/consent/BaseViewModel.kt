/*
 * Gives every view model the vehicle repository, the application's by default. Session and
 * vehicle-details reads are forwarded to it on every access, with nothing cached here.
 */
package app.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.data.Session
import app.data.User
import app.data.VehicleRepository
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.data.local.VehicleDetails
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * The base of the app's view models: the vehicle repository and the session it holds.
 *
 * @param remoteConfig the remote configuration; the view models that read flags keep it.
 */
@Suppress("UNUSED_PARAMETER")
open class BaseViewModel(
    private val vehicleRepository: VehicleRepository = FcaApplication.instance.vehicleRepository(),
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
) : ViewModel() {

    /** The repository, as subclasses read it; a member extension, so a subclass may name its own. */
    protected val BaseViewModel.repository: VehicleRepository
        get() = vehicleRepository

    /**
     * Throws IllegalStateException while the repository has no session yet, as session() does.
     */
    val user: User
        get() = session().user

    val sessionInfo: Session
        get() = session()

    fun repository(): VehicleRepository = vehicleRepository

    /**
     * Fails until the repository's refresh has loaded a user who has a vehicle.
     */
    fun session(): Session = vehicleRepository.session()

    /**
     * Returns the same LiveData on each call; it holds null until a session vehicle is loaded.
     */
    fun vehicleDetails(): LiveData<VehicleDetails?> = vehicleRepository.vehicleDetails()
}
