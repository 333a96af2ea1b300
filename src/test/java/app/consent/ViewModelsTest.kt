/*
 * Drives four view models against the backend that BackendTest sets up, and checks what they
 * expose: the charge schedule, how enrollment handles codes, digital-key pairing and deletion, and
 * the config catalog. The view models finish their work asynchronously, so each test starts the
 * work and then polls with await until the observed LiveData or flow reaches the state it expects
 * before asserting.
 */
package app.consent

import app.common.Event
import app.enrollment.viewmodel.EnrollmentViewModel
import app.util.StringHelper
import com.android.volley.VolleyError
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyModel.DigitalKeyObjectStatus
import com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.fcagroup.global.myuconnect.model.EvScheduleModel.EnableChargeSchedule
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleType
import com.fcagroup.global.myuconnect.model.EvScheduleModel.ScheduleV1
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCode2FACode
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCodeValidateResponse
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.xtn.seapsdk.RaspWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL

class ViewModelsTest : BackendTest() {
    @Test
    fun chargeScheduleDataComesFromTheInfoReports() {
        val vm = ChargeScheduleViewModel()
        // An always-active observer makes the LiveData count as active, because derived LiveData
        // values are only computed while something observes them.
        vm.scheduleData.observeForever {}
        await { vm.scheduleData.value != null }
        assertEquals(listOf(ScheduleV1(EnableChargeSchedule.ENABLE_SCHEDULE, ScheduleType.CHARGE, true, "22:30", "06:15")),
            vm.scheduleData.value!!.toList())
    }

    /**
     * Polls until the in-progress flag is exactly false; a null value, which is what it holds
     * before any submit has run, does not count as done.
     */
    private fun EnrollmentViewModel.awaitDone() = await { getInProgress().value == false }

    @Test
    fun enrollmentKeepsValidCodesAndIgnoresSubmitsWhileBusy() {
        val vm = EnrollmentViewModel()
        vm.submitQrCode(EnrollmentQRCode2FACode("QR-2FA-7315"))
        // This OTP is sent while the QR submit is still in progress, so it is dropped, and after
        // the wait the stored code is still the QR one.
        vm.submitSmsOtp(EnrollmentSMSOTPCodeOperation("482913"))
        vm.awaitDone()
        assertEquals(EnrollmentQRCodeValidateResponse(true), vm.getValidateResponse().value)
        assertEquals("QR-2FA-7315", vm.getCode())
        // Submitted again once the view model is idle, the same OTP is accepted and replaces the
        // stored code.
        vm.submitSmsOtp(EnrollmentSMSOTPCodeOperation("482913"))
        vm.awaitDone()
        assertEquals("482913", vm.getCode())
    }

    @Test
    fun enrollmentRejectsInvalidCodesAndReportsFailures() {
        val vm = EnrollmentViewModel()
        // This OTP is refused without any error event, so the response, the code and the error all
        // stay null.
        vm.submitSmsOtp(EnrollmentSMSOTPCodeOperation("000000"))
        vm.awaitDone()
        assertNull(vm.getValidateResponse().value)
        assertNull(vm.getCode())
        assertNull(vm.getError().value)
        vm.submitQrCode(EnrollmentQRCode2FACode(" "))
        vm.awaitDone()
        // A blank QR code instead yields an error Event whose content is a VolleyError carrying
        // HTTP status 400, and no code is stored.
        assertEquals(400, (vm.getError().value!!.content as VolleyError).networkResponse.statusCode)
        assertNull(vm.getCode())
    }

    @Test
    fun digitalKeyDeletedWhilePairedRaisesTheFlagAndFailuresRaiseEvents() {
        val vm = DigitalKeyViewModel()
        val scope = CoroutineScope(Dispatchers.Main)
        var deleted: Boolean? = null
        var deleteFailed: Event<Unit>? = null
        var unpairFailed: Event<Unit>? = null
        // The three collectors keep the latest value of each flow in locals that the awaits below
        // read, and they run until the scope is cancelled at the end.
        scope.launch { vm.deletedKeyFlow.collect { deleted = it } }
        scope.launch { vm.deleteResultFlow.collect { deleteFailed = it } }
        scope.launch { vm.unpairResultFlow.collect { unpairFailed = it } }
        assertTrue(vm.setVinQuery(null))
        assertFalse(vm.setVinQuery(VIN))
        await { vm.vehicleState.value == DigitalKeyVehicleState.PAIRED }
        vm.unpair()
        await { vm.keyListFlow.value?.ownerKey?.digitalKeyObjectStatus == DigitalKeyObjectStatus.ACTIVE }
        assertEquals(false, deleted)
        // Reads the backend state directly over HTTP, bypassing the view model, to show that
        // unpairing left it PAIRED.
        assertEquals("\"PAIRED\"", URL("${server.url()}/vehicles/$VIN/digital-key/state").readText())
        vm.setVinQuery(OTHER_VIN)
        vm.deleteKey()
        // Switching the VIN and deleting moves pairingVin to the other VIN, and it is the unpair
        // that follows which raises the deleted flag.
        await { vm.pairingVin.value == OTHER_VIN }
        vm.unpair()
        await { deleted == true }
        assertEquals(DigitalKeyVehicleState.PAIRED, vm.vehicleState.value)
        assertEquals("\"PAIRED\"", URL("${server.url()}/vehicles/$OTHER_VIN/digital-key/state").readText())
        // This is null only while neither failure event has fired.
        assertNull(deleteFailed ?: unpairFailed)
        vm.deleteKey()
        await { deleteFailed != null }
        vm.setVinQuery("UNKNOWN")
        vm.unpair()
        await { unpairFailed != null }
        scope.cancel()
    }

    @Test
    fun configCatalogHoldsSixHiddenItems() {
        val catalog = ConfigCatalog()
        // The expected name comes from the same decryptString call instead of being written out,
        // so every assertion compares against whatever that call returns.
        val hidden = RaspWrapper.decryptString("", "")
        assertEquals(6, catalog.getItems().size)
        // All six item names share that value; getZetaItem pairs it with its resolved value and a
        // null third field.
        assertEquals(List(6) { hidden }, catalog.getItemNames())
        assertEquals(ConfigItem(hidden, StringHelper.resolve(hidden), null), catalog.getZetaItem())
        assertEquals(StringHelper.resolve(hidden), catalog.findItemValue(hidden))
        assertNull(catalog.findItemValue("unknown"))
    }
}
