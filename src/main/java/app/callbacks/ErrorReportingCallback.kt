package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
class ErrorReportingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Logged at debug level before forwarding, even though it reports an error.
        Logging.logger.debug("<<< error($error)")
        callback(error)
    }
}
