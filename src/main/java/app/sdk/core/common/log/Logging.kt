/*
 * Logs messages at info level under MediaSdk, prefixed with an arrow.
 */
package app.sdk.core.common.log

import android.util.Log

object Logging {

    fun logI(message: String) {
        Log.i("MediaSdk", ">>> $message")
    }
}
