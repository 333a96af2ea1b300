/*
 * Holds the digital key state for one vehicle and runs its unpair and delete requests. The VIN
 * query drives the vehicle state flow through a switchMap onto the repository, and that state
 * combined with the key list yields the deleted-key flag. unpair and deleteKey share the busy
 * flag, so while one request runs, new calls return at once. A failure is reported as a fresh
 * Event; a success replaces the key list or the pairing VIN.
 */
package app.consent

import app.common.Event
import app.data.ApiResult
import app.data.repository.DigitalKeyRepository
import app.util.LiveDataUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DigitalKeyViewModel(
    private val repository: DigitalKeyRepository? = FcaApplication.appComponent()?.digitalKeyRepository()
) :  BaseViewModel() {

    private val vinQuery = MutableLiveData<String?>(null)
    val vinQueryLive: LiveData<String?> = vinQuery

    /**
     * A null argument falls back to the session vehicle's VIN. The Boolean is passed through from
     * LiveDataUtils.setIfChanged.
     */
    fun setVinQuery(vin: String?): Boolean = LiveDataUtils.setIfChanged(vinQuery, vin ?: sessionInfo.vehicle.vin)

    fun getModel(): String = sessionInfo.vehicle.model


    // Follows the vehicle state of the queried VIN; null while no VIN or no repository is available
    private var vehicleStateSource: StateFlow<DigitalKeyVehicleState?> =
        vinQueryLive.switchMap { vin -> vin?.let { repository?.observeVehicleState(it) } ?: MutableLiveData<DigitalKeyVehicleState?>(null) }
            .asFlow()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    /**
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves. New collectors see null until a state arrives.
     */
    val vehicleState: StateFlow<DigitalKeyVehicleState?> = vehicleStateSource


    private var pairingVinSource = MutableStateFlow<String?>(null)
    val pairingVin: StateFlow<String?> = pairingVinSource

    private val busy = MutableStateFlow(false)
    val busyFlow: Flow<Boolean> = busy

    private val deleteResult = MutableStateFlow<Event<Unit>?>(null)
    val deleteResultFlow: Flow<Event<Unit>?> = deleteResult
    private val unpairResult = MutableStateFlow<Event<Unit>?>(null)
    val unpairResultFlow: Flow<Event<Unit>?> = unpairResult

    private val keyList = MutableStateFlow<DigitalKeyModel.DigitalKeyObjectList?>(null)
    val keyListFlow: StateFlow<DigitalKeyModel.DigitalKeyObjectList?> = keyList

    // True while the vehicle is paired but its owner key has been deleted
    val deletedKeyFlow: Flow<Boolean> =
        combineTransform(vehicleStateSource, keyListFlow) { state, keys ->
            val ownerKeyStatus = keys?.ownerKey?.digitalKeyObjectStatus
            // A null key list gives a null status and so false; for example, PAIRED with an ACTIVE
            // owner key also emits false.
            if(state == DigitalKeyVehicleState.PAIRED && ownerKeyStatus == DigitalKeyModel.DigitalKeyObjectStatus.DELETED) {
                emit(true)
            }
            else {
                emit(false)
            }
        }

    fun unpair() {
        // The flag is checked and set on the caller's thread before launching, so a second tap
        // while a request runs is ignored.
        if(busy.value) return

        busy.value = true
        viewModelScope.launch {
            // With no VIN query or no repository, result is null. It falls to the failure branch
            // and emits unpairResult.
            val result = vinQuery.value?.let { repository?.unpairKey(sessionInfo.sessionVin, it) }
            if(result is ApiResult.Success) {
                keyList.value = result.data
            } else {
                // A new Event instance is set each time, so repeated failures still produce a
                // fresh value for collectors.
                unpairResult.value = Event(Unit)
            }
            busy.value = false
        }
    }

    fun deleteKey() {
        if(busy.value) return

        busy.value = true
        viewModelScope.launch {
            // This uses the same null handling as unpair: a missing VIN or repository counts as a
            // failure and emits deleteResult.
            val result = vinQuery.value?.let { repository?.deleteKey(sessionInfo.sessionVin, it) }
            if(result is ApiResult.Success) {
                pairingVinSource.value = result.data
            } else {
                deleteResult.value = Event(Unit)
            }
            // This runs after either branch, so the next request is accepted once this one
            // finishes.
            busy.value = false
        }
    }

}
