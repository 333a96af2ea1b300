package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
class SuccessReportingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        // Logged before forwarding; a throwing callback still leaves this entry.
        Logging.logger.debug("<<< success()")
        callback()
    }
}
