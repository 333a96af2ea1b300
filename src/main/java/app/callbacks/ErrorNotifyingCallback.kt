package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
class ErrorNotifyingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Error level, unlike ErrorTracingCallback, which logs the same text at debug.
        Logging.logger.error("<<< error($error)")
        callback(error)
    }
}
