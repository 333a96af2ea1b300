package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
class ErrorCountingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Debug level, so filtering out debug output also hides these errors.
        Logging.logger.debug("<<< error($error)")
        callback(error)
    }
}
