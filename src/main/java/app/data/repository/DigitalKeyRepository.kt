/*
 * Reads each VIN's digital key state once into kept LiveData. Unpair and delete calls go straight
 * to the backend and return their ApiResult.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.ApiResult
import app.data.Backend
import com.android.volley.Request
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import java.util.concurrent.ConcurrentHashMap

/**
 * The digital keys of the user's vehicles, on the backend; the vehicle states read are kept here.
 */
class DigitalKeyRepository(private val backend: Backend) {

    /**
     * Entries are never removed, so one LiveData per VIN lives as long as the repository does.
     */
    private val vehicleStates = ConcurrentHashMap<String, MutableLiveData<DigitalKeyVehicleState?>>()

    /** The pairing state the vehicle reported, read on the first call. */
    fun observeVehicleState(vin: String): LiveData<DigitalKeyVehicleState?> =
        vehicleStates.computeIfAbsent(vin) { vehicleVin ->
            MutableLiveData<DigitalKeyVehicleState?>(null).also { live ->
                backend.enqueue<DigitalKeyVehicleState>(Request.Method.GET, "/vehicles/$vehicleVin/digital-key/state") { result ->
                    if (result is ApiResult.Success) live.value = result.data
                }
            }
        }

    /** Unpairs the vehicle's key; answers the vehicle's keys. */
    suspend fun unpairKey(sessionVin: String, vin: String): ApiResult<DigitalKeyModel.DigitalKeyObjectList> =
        backend.call(Request.Method.POST, "/vehicles/$sessionVin/digital-keys/$vin/unpair")

    /** Deletes the vehicle's owner key; answers the VIN to pair again. */
    suspend fun deleteKey(sessionVin: String, vin: String): ApiResult<String> =
        backend.call(Request.Method.DELETE, "/vehicles/$sessionVin/digital-keys/$vin")
}
