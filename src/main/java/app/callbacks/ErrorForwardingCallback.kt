package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
class ErrorForwardingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Same text as ErrorLoggingCallback but at debug rather than error level.
        Logging.logger.debug("<<< error($error)")
        callback(error)
    }
}
