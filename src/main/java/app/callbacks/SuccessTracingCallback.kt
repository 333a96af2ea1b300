package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
class SuccessTracingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        Logging.logger.debug("<<< success()")
        callback()
    }
}
