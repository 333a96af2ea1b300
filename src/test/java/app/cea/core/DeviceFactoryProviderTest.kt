/*
 * Checks DeviceFactoryProvider under Robolectric: what it logs when created, and how each factory
 * method builds a DeviceFactory, falling back to the plain factory or to null when the chosen
 * constructor fails. Factories are compared by their toString text.
 */
package app.cea.core

import android.content.Intent
import android.os.BatteryManager
import android.util.Log
import org.robolectric.RuntimeEnvironment
import com.inetpsa.cd2.careasyapps.CeaBrand
import com.inetpsa.cd2.careasyapps.CeaCapability
import com.inetpsa.cd2.careasyapps.CeaEnvironment
import com.inetpsa.cd2.careasyapps.devices.IDeviceFactoryCallback
import app.cea.core.transport.custom.CeaTransport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DeviceFactoryProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val callback = object : IDeviceFactoryCallback {}

    @Before
    fun battery() {
        // Level 45 on scale 200 gives the logged 22.5 percent; because the broadcast is sticky,
        // the provider can read the battery state later without having been registered when it was
        // sent.
        context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 200)
        )
    }

    /**
     * Every provider uses the package name app.test, which shows up in each factory's text.
     */
    private fun provider() = DeviceFactoryProvider("app.test", context)

    @Test
    fun creationLogsVersionDeviceBatteryAndInitializesCertificates() {
        ShadowLog.clear()
        provider()
        // Only INFO lines under the CEA tag count; the certificate manager reports app.cea.core,
        // not the provider's app.test.
        val infos = ShadowLog.getLogsForTag("CEA").filter { it.type == Log.INFO }.map { it.msg }
        assertTrue(infos.contains("Version: 1.0.0 | Revision: 1 | Build: 1 | Date: 2026-12-16"))
        assertTrue(infos.any { it.contains("SDK: 35") })
        assertTrue(infos.contains("CEA_phone_info: Battery %: 22.5 | Low power mode: NO | Charge: NO"))
        assertTrue(infos.contains("CertificateManager initialized for app.cea.core"))
    }

    @Test
    fun factoriesAreBuiltThroughTheMatchingConstructor() {
        val p = provider()
        val env = CeaEnvironment.PREPRODUCTION
        val cap = CeaCapability.BLUETOOTH
        // A transport whose toString is custom, so the factory text shows that it was passed
        // through.
        val transport = object : CeaTransport { override fun toString() = "custom" }
        assertEquals(
            "DeviceFactory{capability=BLUETOOTH, brand=null, transport=null, packageName=app.test, environment=PREPRODUCTION}",
            p.createDeviceFactory(env, cap, callback).toString()
        )
        assertTrue(p.createDeviceFactoryWithBrand(env, cap, CeaBrand.OPEL, callback).toString().contains("brand=OPEL, transport=null"))
        assertTrue(p.createDeviceFactoryWithTransport(env, cap, transport, callback).toString().contains("brand=null, transport=custom, packageName=app.test"))
    }

    @Test
    fun failedConstructorFallsBackToTheDefaultFactoryOrNull() {
        val p = provider()
        val env = CeaEnvironment.PRODUCTION
        // A null brand or transport makes that constructor fail, and the plain factory with the
        // same capability comes back instead.
        assertTrue(p.createDeviceFactoryWithBrand(env, CeaCapability.WIFI, null, callback).toString().contains("capability=WIFI, brand=null"))
        assertTrue(p.createDeviceFactoryWithTransport(env, CeaCapability.USB, null, callback).toString().contains("capability=USB, brand=null, transport=null"))
        // Without a capability even the plain factory fails, so the result is null.
        assertNull(p.createDeviceFactory(env, null, callback))
        assertNull(p.createDeviceFactoryWithBrand(env, null, CeaBrand.DS, callback))
    }
}
