/*
 * Logs trace lines at verbose level with an arrow and debug lines plainly, both under MediaSdk.
 */
package app.sdk.core.common.exception.logging

import android.util.Log

object Logging {

    fun trace(message: String) {
        Log.v("MediaSdk", ">>> $message")
    }

    fun debug(message: String) {
        Log.d("MediaSdk", message)
    }
}
