package app.callbacks

import app.logging.Logging

/**
 * Log success callback call and forward it.
 *
 * @param callback Success callback.
 */
internal class SuccessCountingCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        // Every call is logged and forwarded; repeats are not counted or limited.
        Logging.logger.debug("<<< success()")
        callback()
    }
}
