package app.callbacks

import app.logging.Logging

/**
 * Log result callback call and forward it.
 *
 * @param callback Result callback.
 */
internal class ResultLoggingCallback(private val callback: (Int?) -> Unit) : (Int?) -> Unit {

    override fun invoke(result: Int?) {
        // A null result is logged as "null" and still forwarded.
        Logging.logger.debug("<<< result($result)")
        callback(result)
    }
}
