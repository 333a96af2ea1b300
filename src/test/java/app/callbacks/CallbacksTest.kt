/*
 * Checks that each callback wrapper passes its value to the wrapped lambda exactly once and writes
 * one log line under the App tag at the expected level. check clears the shadow log, wraps a
 * lambda that collects what it gets, calls the wrapper with the value, then compares the received
 * values and the logged level and message pairs.
 */
package app.callbacks

import android.util.Log
import com.inetpsa.cd2.vehicleconnection.model.VCError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    private fun logs() = ShadowLog.getLogsForTag("App").map { it.type to it.msg }

    /**
     * Constructor references fit wrap because each wrapper class is itself callable with the
     * value.
     */
    private fun <T> check(wrap: ((T) -> Unit) -> (T) -> Unit, value: T, level: Int, text: String) {
        ShadowLog.clear()
        val received = mutableListOf<T>()
        wrap { received += it }(value)
        assertEquals(listOf(value), received)
        assertEquals(listOf(level to text), logs())
    }

    @Test
    fun wrappersLogAtTheirLevelAndForwardOnce() {
        val error = VCError(3, "lost")
        val debug = listOf(::ErrorCountingCallback, ::ErrorForwardingCallback, ::ErrorReportingCallback, ::ErrorTracingCallback)
        debug.forEach { check(it, error, Log.DEBUG, "<<< error(VCError(3, lost))") }
        // The logging and notifying wrappers log errors at ERROR, while the other four error
        // wrappers use DEBUG.
        listOf(::ErrorLoggingCallback, ::ErrorNotifyingCallback).forEach { check(it, error, Log.ERROR, "<<< error(VCError(3, lost))") }
        check(::IntResultTracingCallback, 7, Log.DEBUG, "<<< result(7)")
        check(::ResultLoggingCallback, null, Log.DEBUG, "<<< result(null)")
        val success = listOf(::SuccessCountingCallback, ::SuccessForwardingCallback, ::SuccessLoggingCallback,
            ::SuccessNotifyingCallback, ::SuccessReportingCallback, ::SuccessTracingCallback)
        for (wrap in success) {
            ShadowLog.clear()
            var calls = 0
            // Success wrappers take no argument, so they are called with () and counted instead of
            // collected.
            wrap { calls++ }()
            assertEquals(1, calls)
            assertEquals(listOf(Log.DEBUG to "<<< success()"), logs())
        }
    }
}
