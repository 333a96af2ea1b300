package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
class SuccessNotifyingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        // Log text matches the other success wrappers exactly.
        Logging.logger.debug("<<< success()")
        callback()
    }
}
