/*
 * Runs ConsentViewModel against the backend: fetching another vehicle, submitting data-sharing
 * choices and reading the resulting banners, and the once-per-VIN banner rule behind a
 * remote-config flag.
 */
package app.consent

import com.fca.myconnect.utils.ConsentProfilingStatus
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.data.local.Vehicle
import com.fcagroup.global.myuconnect.model.BannerTypeData
import com.fcagroup.global.myuconnect.model.dataConsent.DataSharingPreferenceType
import com.xtn.seapsdk.RaspWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentViewModelTest : BackendTest() {
    @Test
    fun fetchVehicleReadsItFromTheBackend() {
        val vm = ConsentViewModel()
        vm.fetchVehicle(OTHER_VIN)
        await { vm.vehicle.value != null }
        assertEquals(Vehicle(OTHER_VIN, "City Car"), vm.vehicle.value)
    }

    private fun submit(type: DataSharingPreferenceType, vin: String): BannerTypeData {
        val vm = ConsentViewModel()
        vm.submitDataSharing(type, vin)
        // Loading is true right after the submit and false once the banner arrives; the helper
        // returns the banner's content.
        assertEquals(true, vm.loading.value)
        await { vm.banner.value != null }
        assertEquals(false, vm.loading.value)
        return vm.banner.value!!.content
    }

    @Test
    fun dataSharingSuccessKeepsTheProfilingStatus() {
        // A success records the choice both as the repository's profiling status and on the server
        // as "declined".
        assertTrue(submit(DataSharingPreferenceType.DECLINED, VIN) is BannerTypeData.Success)
        assertEquals(ConsentProfilingStatus.DECLINED, FcaApplication.repository().profilingStatus(VIN))
        assertEquals("declined", server.consent(VIN))
    }

    @Test
    fun dataSharingFailuresShowErrorOrTimeoutBanners() {
        // An unknown VIN gives an error banner and a stalled server a timeout banner; the stalled
        // attempt stores no status for its VIN.
        assertTrue(submit(DataSharingPreferenceType.ACCEPTED, "UNKNOWN") is BannerTypeData.Error)
        server.stall(true)
        try {
            assertTrue(submit(DataSharingPreferenceType.ACCEPTED, OTHER_VIN) is BannerTypeData.Timeout)
        } finally {
            server.stall(false)
        }
        assertNull(FcaApplication.repository().profilingStatus(OTHER_VIN))
    }

    @Test
    fun bannerShowsOncePerVinWhenTheRemoteFlagIsOn() {
        val vm = ConsentViewModel()
        val flag = RaspWrapper.decryptString("", "")
        vm.remoteConfig.setDefaultsAsync(mapOf(flag to false))
        assertFalse(vm.shouldShowBanner(VIN))
        vm.remoteConfig.setDefaultsAsync(mapOf(flag to true))
        assertTrue(vm.shouldShowBanner(VIN))
        vm.markShown(VIN)
        // Marking one VIN hides only its banner; another VIN or null still shows it, and a new
        // view model also returns false for the marked VIN.
        assertFalse(vm.shouldShowBanner(VIN))
        assertTrue(vm.shouldShowBanner(OTHER_VIN))
        assertTrue(vm.shouldShowBanner(null))
        assertFalse(ConsentViewModel().shouldShowBanner(VIN))
    }
}
