/*
 * Holds consent screen state: a loading flag, one-shot banner events and a vehicle looked up by
 * VIN, each exposed as read-only LiveData over a private mutable holder. submitDataSharing sends
 * the user's choice through the repository. On success it records the matching profiling status
 * and emits a success banner; on failure it emits a timeout or error banner. markShown and
 * shouldShowBanner read a JSON map of VIN to shown flag from SharedPreferences, and a remote
 * config flag can switch the banner off entirely.
 */
package app.consent

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppPreferences
import app.common.Event
import app.common.JsonPreferences
import app.data.ApiResult
import app.data.VehicleRepository
import app.util.NetworkErrors
import com.android.volley.VolleyError
import com.fca.myconnect.utils.ConsentProfilingStatus
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.data.local.Vehicle
import com.fcagroup.global.myuconnect.model.BannerTypeData
import com.fcagroup.global.myuconnect.model.dataConsent.DataSharingPreferenceType
import com.fcagroup.global.myuconnect.model.dataConsent.PostDataSharingRequest
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.xtn.seapsdk.RaspWrapper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Constructor defaults pull app-wide instances, so tests can pass their own repository,
 * preferences or dispatcher instead.
 */
class ConsentViewModel(
    repository: VehicleRepository = FcaApplication.repository(),
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    val preferences: SharedPreferences = AppPreferences.sharedPreferences(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(repository, remoteConfig = remoteConfig) {

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableBanner = MutableLiveData<Event<BannerTypeData>>()
    val banner: LiveData<Event<BannerTypeData>> = mutableBanner

    private var mutableVehicle = MutableLiveData<Vehicle>()
    var vehicle: LiveData<Vehicle> = mutableVehicle

    fun fetchVehicle(vin: String) {
        viewModelScope.launch(dispatcher) {
            // postValue is needed because this runs on the injected dispatcher (IO by default),
            // off the main thread.
            mutableVehicle.postValue(repository.getVehicle(vin))
        }
    }

    fun submitDataSharing(type: DataSharingPreferenceType, vin: String) {
        // Set before launching so the UI shows loading at once; the launch below runs on
        // viewModelScope's main dispatcher, which is why plain value assignments work inside it.
        mutableLoading.value = true
        viewModelScope.launch {
            val result = repository.postDataSharing(user.id, vin, PostDataSharingRequest(type.type))

            mutableLoading.value = false
            // A result that is neither Success nor Failure stops here with no banner, after
            // loading has been cleared.
            if (result !is ApiResult.Success) {
                if (result is ApiResult.Failure) {
                    // Only a VolleyError that NetworkErrors reports as a timeout gets the timeout
                    // banner; any other error, including a non-Volley one that the safe cast turns
                    // into null, gets the generic error banner.
                    val error = result.error() as? VolleyError
                    if (error != null && NetworkErrors.isTimeout(error)) {
                        mutableBanner.value = Event(
                            BannerTypeData.Timeout(
                                RaspWrapper.decryptString("", ""),
                                RaspWrapper.decryptString("", "")
                            )
                        )
                    }else {
                        mutableBanner.value = Event(
                            BannerTypeData.Error(
                                RaspWrapper.decryptString("", ""),
                                RaspWrapper.decryptString("", "")
                            )
                        )
                    }
                }
                return@launch
            }

            // Used as an expression, this when must cover every preference type, so adding a new
            // type fails to compile until it is mapped here.
            val profilingStatus = when (type) {
                DataSharingPreferenceType.ACCEPTED -> ConsentProfilingStatus.ACCEPTED
                DataSharingPreferenceType.DECLINED -> ConsentProfilingStatus.DECLINED
            }

            // The local profiling status changes only after the server accepted the choice, and
            // before the success banner is sent.
            repository.updateProfilingStatus(vin, profilingStatus)

            mutableBanner.value = Event(
                BannerTypeData.Success(
                    RaspWrapper.decryptString("", ""),
                    RaspWrapper.decryptString("", "")
                )
            )
        }
    }

    // Remembers per VIN that the banner has been shown, stored as a JSON map
    @Suppress("UNCHECKED_CAST")
    fun markShown(vin: String) {
        // Read-modify-write keeps entries for other VINs; with nothing stored it starts from an
        // empty map, so saving {"A":true} then marking "B" stores {"A":true,"B":true}.
        val key = RaspWrapper.decryptString("", "")
        val shownMap: MutableMap<String, Boolean> =
            (preferences.getString(key, null)?.let { JsonPreferences.gson().fromJson(it, Map::class.java) }
                as MutableMap<String, Boolean>?) ?: mutableMapOf()
        shownMap[vin] = true
        JsonPreferences.save(preferences, RaspWrapper.decryptString("", ""), shownMap)
    }

    @Suppress("UNCHECKED_CAST")
    fun shouldShowBanner(vin: String?): Boolean {
        // A null VIN counts as never shown, leaving the decision to the remote flag alone.
        val hasBeenShown = if (vin == null) {
            false
        } else {
            val key = RaspWrapper.decryptString("", "")
            val shownMap: MutableMap<String, Boolean>? =
                preferences.getString(key, null)?.let { JsonPreferences.gson().fromJson(it, Map::class.java) }
                    as MutableMap<String, Boolean>?
            shownMap?.get(vin) ?: false
        }

        // The banner appears only when the remote flag is true and this VIN is not marked: flag
        // true with an unmarked VIN gives true, and a marked VIN gives false.
        val shouldShow = remoteConfig.getBoolean(RaspWrapper.decryptString("", ""))
        return shouldShow && !hasBeenShown
    }
}
