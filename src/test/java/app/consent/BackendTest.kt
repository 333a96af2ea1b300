/*
 * Starts one backend server per test class and points the app at it through a system property
 * before the app is created, then makes every test wait until the session has loaded. await drives
 * the main looper, where queued results are delivered, until a condition holds.
 */
package app.consent

import android.os.Looper
import com.fcagroup.global.myuconnect.application.FcaApplication
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Runs the app against a backend stand-in of its own, started before the app. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    companion object {
        const val VIN = "1C4RJFAG0FC625797"
        const val OTHER_VIN = "ZFA31200000123456"
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
            // The app reads this property only while it starts, so it has to be set here, before
            // any test creates the app.
            System.setProperty(FcaApplication.BACKEND_URL_PROPERTY, server.url())
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            server.close()
            System.clearProperty(FcaApplication.BACKEND_URL_PROPERTY)
        }
    }

    /** Runs the main looper until the condition holds. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs posted main-thread work; the short sleep lets network threads progress
            // between passes, and the 20-second limit turns a hang into a failure.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Before
    fun sessionLoaded() = await { FcaApplication.repository().vehicleDetails().value != null }
}
