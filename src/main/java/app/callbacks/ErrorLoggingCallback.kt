package app.callbacks

import app.logging.Logging
import com.inetpsa.cd2.vehicleconnection.model.VCError

/**
 * Log error callback call and forward it.
 *
 * @param callback Error callback.
 */
internal class ErrorLoggingCallback(private val callback: (VCError) -> Unit) : (VCError) -> Unit {

    override fun invoke(error: VCError) {
        // Logged before forwarding, so the entry stays even if callback throws.
        Logging.logger.error("<<< error($error)")
        callback(error)
    }
}
