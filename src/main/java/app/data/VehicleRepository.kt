/*
 * Loads the user profile, vehicles and info reports from the backend. It keeps the session, the
 * vehicle details, per-VIN report LiveData and per-VIN profiling status in memory. refresh must
 * succeed before session() works, and it also starts the first report load. Report loads and
 * schedule saves publish LoadingState, then SuccessState or ErrorState, to ServiceHub under a
 * per-VIN query key.
 */
package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.Logger
import app.common.ServiceHub
import app.common.VehicleQueries
import app.ui.state.ScheduleUiState
import com.android.volley.Request
import com.fca.myconnect.utils.ConsentProfilingStatus
import com.fcagroup.global.myuconnect.data.local.Vehicle
import com.fcagroup.global.myuconnect.data.local.VehicleDetails
import com.fcagroup.global.myuconnect.data.local.VehicleInfoReport
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleV1
import com.fcagroup.global.myuconnect.model.dataConsent.PostDataSharingRequest
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCode2FACode
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCodeValidateResponse
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.xtn.seapsdk.RaspWrapper
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's vehicles: fetched from the backend, with the session, the info reports and the
 * profiling status kept here.
 */
class VehicleRepository(private val backend: Backend) {

    /**
     * Starts as null and is set only by refresh, from Volley's main-thread callback.
     */
    private val details = MutableLiveData<VehicleDetails?>(null)
    /**
     * Volatile so that a session set on the main thread is seen by session() on any thread.
     */
    @Volatile private var session: Session? = null
    /**
     * One LiveData per VIN, created on the first request and never removed, so later calls reuse
     * it and do not reload.
     */
    private val infoReports = ConcurrentHashMap<String, MutableLiveData<List<VehicleInfoReport>>>()
    /**
     * Kept in memory only; a status stored here is gone once the process ends.
     */
    private val profilingStatuses = ConcurrentHashMap<String, ConsentProfilingStatus>()

    class ChargeSchedulesRequest(val pin: String, val schedules: Array<ScheduleV1>)

    /** Loads the signed-in user; the session takes the user's first vehicle, whose info reports are then loaded. */
    fun refresh() {
        backend.enqueue<UserProfile>(Request.Method.GET, "/user") { result ->
            val profile = (result as? ApiResult.Success)?.data
            // An empty vehicle list is treated like a failure; only the first vehicle is used.
            val vehicle = profile?.vehicles?.firstOrNull()
            if (vehicle == null) {
                Logger.d("No session vehicle: $result")
            } else {
                session = Session(User(profile.id), vehicle)
                details.value = VehicleDetails(vehicle)
                // Starts the report load for this vehicle; a VIN already requested is not fetched
                // again.
                vehicleInfoReports(vehicle.vin)
            }
        }
    }

    /**
     * Throws IllegalStateException until a refresh has found a vehicle.
     */
    fun session(): Session = checkNotNull(session) { "The session is not loaded" }

    fun vehicleDetails(): LiveData<VehicleDetails?> = details

    suspend fun getVehicle(vin: String): Vehicle? =
        (backend.call<Vehicle>(Request.Method.GET, "/vehicles/$vin") as? ApiResult.Success)?.data

    /** The vehicle's info reports, loaded on the first call; the charge-schedule service's state follows the load. */
    fun vehicleInfoReports(vin: String): LiveData<List<VehicleInfoReport>> =
        infoReports.computeIfAbsent(vin) { vehicleReports ->
            MutableLiveData<List<VehicleInfoReport>>().also { live ->
                publish(vehicleReports, ScheduleUiState.LoadingState)
                // Runs inside computeIfAbsent, so each VIN triggers one request even with
                // concurrent callers.
                backend.enqueue<List<VehicleInfoReport>>(Request.Method.GET, reportsPath(vehicleReports)) { result ->
                    if (result is ApiResult.Success) live.value = result.data
                    publish(vehicleReports, result.state())
                }
            }
        }

    /** The vehicle's latest info report, fetched now. */
    suspend fun getVehicleInfoReport(vin: String): VehicleInfoReport? {
        val result = backend.call<List<VehicleInfoReport>>(Request.Method.GET, reportsPath(vin))
        // Updates the kept LiveData only if one exists, using postValue because the caller may be
        // off the main thread. An empty list or a failure returns null.
        return (result as? ApiResult.Success)?.data?.also { infoReports[vin]?.postValue(it) }?.firstOrNull()
    }

    /** Saves the schedules and reloads the kept reports; the charge-schedule service's state follows the call. */
    suspend fun updateChargeSchedules(vin: String, schedulePin: String, schedules: Array<ScheduleV1>) {
        publish(vin, ScheduleUiState.LoadingState)
        val result = backend.call<Any>(Request.Method.PUT, "/vehicles/$vin/charge-schedules",
            ChargeSchedulesRequest(schedulePin, schedules))
        // The reload is requested before the success is published. A failed reload does not change
        // the published state, which follows the PUT alone.
        if (result is ApiResult.Success) getVehicleInfoReport(vin)
        publish(vin, result.state())
    }

    suspend fun postDataSharing(userId: String, vin: String, request: PostDataSharingRequest): ApiResult<Any> =
        backend.call(Request.Method.POST, "/users/$userId/vehicles/$vin/data-sharing", request)

    fun updateProfilingStatus(vin: String, status: ConsentProfilingStatus) {
        // A later status for the same VIN replaces the earlier one.
        profilingStatuses[vin] = status
    }

    fun profilingStatus(vin: String): ConsentProfilingStatus? = profilingStatuses[vin]

    suspend fun validateQrCode2FA(userId: String, code: EnrollmentQRCode2FACode): ApiResult<EnrollmentQRCodeValidateResponse> =
        backend.call(Request.Method.POST, "/users/$userId/enrollment/qr-code", code)

    suspend fun validateSmsOtp(operation: EnrollmentSMSOTPCodeOperation): ApiResult<EnrollmentQRCodeValidateResponse> =
        backend.call(Request.Method.POST, "/enrollment/sms-otp", operation)

    private fun reportsPath(vin: String) = "/vehicles/$vin/info-reports"

    /**
     * The service part of the query key comes from RaspWrapper.decryptString; observers must build
     * the same key through VehicleQueries.build to see these states.
     */
    private fun publish(vin: String, state: ScheduleUiState) =
        ServiceHub.getInstance().publish(VehicleQueries.build(RaspWrapper.decryptString("", ""), vin), state)

    private fun ApiResult<*>.state() = when (this) {
        is ApiResult.Success -> ScheduleUiState.SuccessState
        is ApiResult.Failure -> ScheduleUiState.ErrorState(error().toString())
    }
}
