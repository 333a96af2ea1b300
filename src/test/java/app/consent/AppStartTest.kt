/*
 * Checks the app's start against the test backend: the global instance and companion accessors
 * return the objects the app holds, the digital-key repository exists, and the loaded session has
 * the expected user and vehicle, mirrored in vehicleDetails.
 */
package app.consent

import app.data.Session
import app.data.User
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.data.local.Vehicle
import com.fcagroup.global.myuconnect.data.local.VehicleDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The app's start: README's start command runs this test. */
class AppStartTest : BackendTest() {
    @Test
    fun startSetsUpTheRepositoriesAndLoadsTheSession() {
        // Robolectric creates the application before the test, and BackendTest's @Before waits for
        // the session, so these values are ready here.
        val app = RuntimeEnvironment.getApplication() as FcaApplication
        assertSame(app, FcaApplication.instance)
        assertSame(app.vehicleRepository(), FcaApplication.vehicleRepository())
        assertSame(app.vehicleRepository(), FcaApplication.repository())
        assertSame(app.appComponent(), FcaApplication.appComponent())
        assertNotNull(FcaApplication.appComponent()?.digitalKeyRepository())
        val session = FcaApplication.repository().session()
        assertEquals(Session(User("user-1"), Vehicle(VIN, "Plug-in Hybrid SUV")), session)
        assertEquals(VehicleDetails(session.vehicle), FcaApplication.repository().vehicleDetails().value)
        println("Started against ${server.url()}: user ${session.userId()}, vehicle ${session.sessionVin} (${session.vehicle.model})")
    }
}
