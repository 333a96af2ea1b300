package app.callbacks

import app.logging.Logging

/**
 * Log result callback call and forward it.
 *
 * @param callback Result callback.
 */
internal class IntResultTracingCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {

    /**
     * Result is a non-null Int; ResultLoggingCallback covers nullable results.
     */
    override fun invoke(result: Int) {
        Logging.logger.debug("<<< result($result)")
        callback(result)
    }
}
