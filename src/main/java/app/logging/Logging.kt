/*
 * Exposes one shared, tagged logger that writes debug and error messages to Logcat; another tag
 * needs a new Logger.
 */
package app.logging

import android.util.Log

/**
 * The app's logger, written through android.util.Log under one tag.
 */
object Logging {

    val logger = Logger("App")

    class Logger(private val tag: String) {
        fun debug(message: String) {
            Log.d(tag, message)
        }

        fun error(message: String) {
            Log.e(tag, message)
        }
    }
}
