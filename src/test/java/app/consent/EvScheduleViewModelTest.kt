/*
 * One long test follows the charge-schedule view model through loading, a local edit, a successful
 * save, a failing save while a second view model opens, and switching schedules off, checking both
 * the view model and what the repository stores.
 */
package app.consent

import app.common.ServiceHub
import app.common.VehicleQueries
import app.ui.state.ScheduleUiState
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.model.EvScheduleModel.EnableChargeSchedule.DISABLE_SCHEDULE
import com.fcagroup.global.myuconnect.model.EvScheduleModel.EnableChargeSchedule.ENABLE_SCHEDULE
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleType.CHARGE
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleType.DEPARTURE
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleV1
import com.xtn.seapsdk.RaspWrapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalTime

class EvScheduleViewModelTest : BackendTest() {
    /**
     * The first report's schedules for the test VIN, or null while any link of the chain is
     * missing.
     */
    private fun stored() = FcaApplication.repository().vehicleInfoReports(VIN).value?.first()?.phevInfo?.chargeSchedules?.toList()

    /** One sequence: the service's state lives on between view models. */
    @Test
    fun schedulesLoadEditSaveAndFollowTheServiceState() {
        val vm = EvScheduleViewModel()
        await { vm.schedules.value != null }
        val items = vm.schedules.value!!
        assertEquals(listOf(ScheduleItem(ENABLE_SCHEDULE, CHARGE, true, LocalTime.of(22, 30), LocalTime.of(6, 15)),
            ScheduleItem(DISABLE_SCHEDULE, DEPARTURE, false, null, null)), items.toList())

        vm.selectSchedule(DEPARTURE)
        // copy makes a new object, so the loaded list keeps its old item until
        // applySelectedSchedule puts the edit back and clears the selection.
        vm.selectedSchedule = vm.selectedSchedule!!.copy(scheduleStatus = ENABLE_SCHEDULE, scheduleStartTime = LocalTime.of(7, 0))
        vm.selectedSchedule!!.isDirty = true
        assertNull(items[1].scheduleStartTime)
        vm.applySelectedSchedule()
        assertNull(vm.selectedSchedule)
        assertEquals(LocalTime.of(7, 0), vm.schedules.value!![1].scheduleStartTime)

        vm.saveSchedules("1234")
        await { vm.saveSucceeded.value == true && stored()?.size == 2 }
        // LocalTime 7:00 is stored as "07:00" and the missing end time stays null; a successful
        // save also clears the dirty flag.
        assertEquals(ScheduleV1(ENABLE_SCHEDULE, DEPARTURE, false, "07:00", null), stored()!![1])
        assertFalse(vm.schedules.value!![1].isDirty)

        val afterSuccess = EvScheduleViewModel()
        await { afterSuccess.schedules.value != null }
        assertEquals(vm.schedules.value!!.toList(), afterSuccess.schedules.value!!.toList())
        assertEquals(true, vm.saveSucceeded.value)

        server.stall(true)
        vm.saveSchedules("0000")
        // Observes the shared service state to catch this save in its loading phase before the
        // second view model opens.
        val service = ServiceHub.getInstance().observe(VehicleQueries.build(RaspWrapper.decryptString("", ""), VIN))
        await { runBlocking { service.first() }.data is ScheduleUiState.LoadingState }
        val reopened = EvScheduleViewModel() // opened while the failing save is in flight: it waits for the save's end
        // The pause keeps the stall going, so the new view model opens while the save is still
        // loading.
        Thread.sleep(300)
        server.stall(false)
        // The "0000" save ends in an error whose message names AuthFailureError, and the reopened
        // view model shows that error instead of schedules.
        await { runBlocking { service.first() }.data is ScheduleUiState.ErrorState && vm.saveSucceeded.value == false }
        await { reopened.errorState.value != null || reopened.schedules.value != null }
        assertTrue(reopened.errorState.value!!.message!!.contains("AuthFailureError"))
        assertNull(reopened.schedules.value)

        // With scheduleOff the stored schedule list ends up empty.
        vm.saveSchedules("1234", scheduleOff = true)
        await { vm.saveSucceeded.value == true && stored() == emptyList<ScheduleV1>() }
    }
}
