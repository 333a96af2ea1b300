package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
class SuccessForwardingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        // Each call logs and forwards; repeated calls are not collapsed.
        Logging.logger.debug("<<< success()")
        callback()
    }
}
