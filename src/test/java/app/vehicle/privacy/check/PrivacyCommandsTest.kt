/*
 * Checks two privacy commands run with a presenter as their source, and the order in which
 * VinCheckViewModel refuses: presenter type (2301), account (2302), Bluetooth off (2303) and
 * connect permission (2304), then parameters, eligibility (2305) and interactor failure (2000).
 * Robolectric shadows switch Bluetooth and permissions on or off for each case.
 */
package app.vehicle.privacy.check

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import app.sdk.core.common.command.BaseCommand
import app.sdk.vehicle.privacy.VehiclePresenter
import app.sdk.vehicle.privacy.credential.CredentialProvider
import app.sdk.vehicle.privacy.interactor.PrivacyInteractor
import app.sdk.vehicle.privacy.result.PrivacyResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyCommandsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val vin = "1C4RJFAG0FC625797"

    /**
     * A null accountId means the presenter has no account, and eligible is what canCheck answers.
     */
    private class Presenter(val accountId: String? = "account-1", val eligible: Boolean = true) : VehiclePresenter {
        override suspend fun canCheck() = eligible
        override fun settings() = object : VehiclePresenter.Settings {
            override fun account() = accountId?.let { id -> object : VehiclePresenter.Account { override fun id() = id } }
        }
    }

    private class Interactor(val answer: PrivacyResult) : PrivacyInteractor {
        var requested: String? = null
        /**
         * Records the VIN it was asked about and returns the canned answer.
         */
        override suspend fun requestVc(vin: String) = answer.also { requested = vin }
    }

    @Before
    fun bluetoothOnAndPermitted() {
        // Every test starts with Bluetooth on and both permissions granted, so the only thing that
        // fails in a case is the condition it changes.
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun <C : BaseCommand> C.run(parameters: Map<String, Any?>?, presenter: Any?): C {
        var completions = 0
        configure("privacy", parameters, presenter)
        // Each command must complete exactly once, on success and on refusal alike.
        runBlocking { execute { completions++ } }
        assertEquals(1, completions)
        return this
    }

    /**
     * Uses an eligible presenter and a granted answer unless a caller passes others.
     */
    private fun check(parameters: Map<String, Any?>?, presenter: Any? = Presenter(), answer: PrivacyResult = PrivacyResult.Success("granted")) =
        VinCheckViewModel(app, Interactor(answer), adapter).run(parameters, presenter)

    @Test
    fun vinCheckShowsThePrivacyOfAValidVin() {
        val interactor = Interactor(PrivacyResult.Success("granted"))
        val command = VinCheckViewModel(app, interactor, adapter).run(mapOf("vin" to vin), Presenter())
        assertEquals(vin, interactor.requested)
        assertEquals(mapOf("privacy" to "granted"), command.result())
        // A null adapter does not stop the check.
        assertEquals(mapOf("privacy" to "granted"), VinCheckViewModel(app, interactor, null).run(mapOf("vin" to vin), Presenter()).result())
    }

    @Test
    fun vinCheckRefusesInItsOrder() {
        val good = mapOf("vin" to vin)
        assertEquals(2301, check(good, presenter = "not a presenter").error()!!["code"])
        assertEquals(2302, check(good, Presenter(accountId = null)).error()!!["code"])
        // A blank account id counts as no account, and that refusal comes before the bad VIN type
        // is examined.
        assertEquals(2302, check(mapOf("vin" to 5), Presenter(accountId = " ")).error()!!["code"])
        shadowOf(adapter).setEnabled(false)
        // With Bluetooth off, this code wins even over null parameters.
        assertEquals(2303, check(null).error()!!["code"])
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Denying only BLUETOOTH_CONNECT is enough to give 2304.
        assertEquals(2304, check(null).error()!!["code"])
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val inputs = listOf(null to 2101, mapOf("vin" to 5) to 2103, mapOf("vin" to "  ") to 2101,
            mapOf("vin" to "1C4RJFAG0FC62579O") to 2102, mapOf("vin" to "1C4RJFAG0FC62579") to 2102)
        // Parameter errors outrank eligibility, so even an ineligible presenter gets them; a VIN
        // containing the letter O and a 16-character VIN both give 2102.
        for ((parameters, code) in inputs) assertEquals(code, check(parameters, Presenter(eligible = false)).error()!!["code"])
        assertEquals(2305, check(good, Presenter(eligible = false)).error()!!["code"])
        val failed = check(good, answer = PrivacyResult.Failure(IllegalStateException("no credential")))
        assertEquals(mapOf("code" to 2000, "message" to "no credential"), failed.error())
        // A failed request leaves the result null.
        assertNull(failed.result())
    }

    /**
     * Its fixed map is expected back unchanged as the command's result.
     */
    private val credential = object : CredentialProvider {
        override suspend fun fetch() = mapOf<String, Any?>("vc" to "signed")
    }

    @Test
    fun credentialIsShownToAnEligiblePresenter() {
        assertEquals(mapOf("vc" to "signed"), CredentialViewModel(credential).run(null, Presenter()).result())
    }

    @Test
    fun credentialRefusesMissingPresenterAndIneligibleVehicle() {
        assertEquals(2301, CredentialViewModel(credential).run(null, null).error()!!["code"])
        assertEquals(2305, CredentialViewModel(credential).run(null, Presenter(eligible = false)).error()!!["code"])
    }
}
