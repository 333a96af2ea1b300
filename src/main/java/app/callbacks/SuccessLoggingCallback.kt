package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
internal class SuccessLoggingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        // Logged first, so it appears even if callback throws.
        Logging.logger.debug("<<< success()")
        callback()
    }
}
