/*
 * Logs calls at verbose level and results at debug level under one tag, each marked with an arrow.
 */
package a.a.c.a.a.a

import android.util.Log

object Logging {

    fun logCall(message: String) {
        Log.v("MediaSdk", ">>> $message")
    }

    fun logResult(message: String) {
        Log.d("MediaSdk", "<<< $message")
    }
}
