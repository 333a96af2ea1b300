/*
 * Loads one charge schedule per schedule type for the current vehicle, lets the UI edit a copy of
 * one schedule, and sends the edited list to the repository. The init coroutine waits for the
 * first non-loading state from ServiceHub, then fills schedules from the stored vehicle report. It
 * keeps collecting that stream to reset dirty flags and report save success. Edits follow the
 * order selectSchedule, change selectedSchedule, then applySelectedSchedule.
 */
package app.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.model.EvScheduleModel.EnableChargeSchedule
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleType
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleV1
import com.xtn.seapsdk.RaspWrapper
import app.common.ServiceHub
import app.common.TimeUtils
import app.common.VehicleQueries
import app.ui.state.ScheduleUiState
import app.data.VehicleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class EvScheduleViewModel(repository: VehicleRepository = FcaApplication.vehicleRepository()): BaseViewModel(repository) {
    /**
     * Public type is read-only; the class writes to it by casting to MutableLiveData. The array
     * holds one item per ScheduleType, in enum order.
     */
    val schedules: LiveData<Array<ScheduleItem>> = MutableLiveData()
    val errorState = MutableLiveData<ScheduleUiState.ErrorState?>()
    /**
     * Starts as true, so nothing reads as failed before the first emission.
     */
    val saveSucceeded: LiveData<Boolean> = MutableLiveData(true)
    /**
     * Holds a copy of a list item, so edits stay off the list until applySelectedSchedule writes
     * them back.
     */
    var selectedSchedule: ScheduleItem? = null

    /**
     * Read once at construction; a later change in vehicleDetails does not update it.
     */
    private val vin = vehicleDetails().value?.vehicle?.vin ?: RaspWrapper.decryptString("", "")

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Wait for the first state that isn't loading
            val scheduleUiState = ServiceHub.getInstance()
                .observe(VehicleQueries.build(RaspWrapper.decryptString("", ""), vin))
                .first { uiState -> uiState.data !is ScheduleUiState.LoadingState }

            // On error, post it and stop
            if (scheduleUiState.data is ScheduleUiState.ErrorState) {
                errorState.postValue(scheduleUiState.data)
                return@launch
            }
            // Build one schedule per type from the stored charge schedules, or a disabled default
            val newSchedules = mutableListOf<ScheduleItem>()
            // Null when the report or its phevInfo is missing; then every type gets the default
            // schedule.
            val chargeSchedules = withContext(Dispatchers.IO) {
                repository.getVehicleInfoReport(vin)?.phevInfo?.chargeSchedules
            }
            ScheduleType.values().forEach { scheduleType ->
                val valuesFound = chargeSchedules?.firstOrNull { it.scheduleType == scheduleType && it.scheduleStartTime != null }
                // If two stored entries share a type, the first one with a start time wins.
                // Entries without a start time are ignored.
                newSchedules.add(valuesFound?.let { ScheduleItem(it) } ?: getDefaultSchedule(scheduleType))
            }
            // Populate the schedules on the UI thread
            withContext(Dispatchers.Main) { (schedules as MutableLiveData).value = newSchedules.toTypedArray() }

            // Keep observing:
            // 1. On the loading state, clear the dirty flag on all items
            // 2. Post whether the state is a success to saveSucceeded
            val vinUpdate = ServiceHub.getInstance()
                .observe(VehicleQueries.build(RaspWrapper.decryptString("", ""), vin))
            // Runs for as long as viewModelScope lives, off the main thread, so it uses postValue.
            vinUpdate.collect {
                if (it.data is ScheduleUiState.LoadingState) {
                    // The same array is posted again so observers see the cleared flags.
                    schedules.value?.let { value ->
                        value.forEach { item -> item.isDirty = false }
                        (schedules as MutableLiveData).postValue(value)
                    }
                }
                (saveSucceeded as MutableLiveData).postValue(it.data is ScheduleUiState.SuccessState)
            }
        }
    }

    /**
     * With scheduleOff true, an empty array is sent; otherwise every item is mapped. Null times
     * stay null. The schedules must already be loaded, or the !! throws.
     */
    fun saveSchedules(schedulePin: String, scheduleOff: Boolean? = null) {
        val scheduleV1List = if (scheduleOff == true) mutableListOf() else {
            schedules.value!!.map { item ->
                ScheduleV1(
                    scheduleStatus = item.scheduleStatus,
                    scheduleType = item.scheduleType,
                    scheduleChargeSource = item.scheduleChargeSource,
                    scheduleStartTime = item.scheduleStartTime?.let { TimeUtils.toScheduleTime(it) },
                    scheduleEndTime = item.scheduleEndTime?.let { TimeUtils.toScheduleTime(it) },
                )
            }
        }
        // GlobalScope keeps the update running after the view model is cleared.
        GlobalScope.launch {
            repository().updateChargeSchedules(vin, schedulePin, scheduleV1List.toTypedArray())
        }
    }

    fun selectSchedule(scheduleType: ScheduleType) {
        selectedSchedule = schedules.value!!.firstOrNull { it.scheduleType == scheduleType }?.copy()
    }

    fun applySelectedSchedule() {
        selectedSchedule?.let {
            val index = schedules.value!!.indexOfFirst { schedule -> schedule.scheduleType == it.scheduleType }
            // The array is changed in place, and reassigning it makes observers fire.
            schedules.value!![index] = it
            (schedules as MutableLiveData).value = schedules.value
        }
        // Cleared even when nothing was selected.
        selectedSchedule = null
    }

    private fun getDefaultSchedule(scheduleType: ScheduleType) = ScheduleItem(
        scheduleStatus = EnableChargeSchedule.DISABLE_SCHEDULE,
        scheduleType = scheduleType,
        scheduleChargeSource = false,
        scheduleStartTime = TimeUtils.formatTime(RaspWrapper.decryptString("", "")),
        scheduleEndTime = TimeUtils.formatTime(RaspWrapper.decryptString("", "")),
    )
}
