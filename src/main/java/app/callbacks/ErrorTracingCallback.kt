package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
class ErrorTracingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Debug level, not error level as in ErrorLoggingCallback.
        Logging.logger.debug("<<< error($error)")
        callback(error)
    }
}
