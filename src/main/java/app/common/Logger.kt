/*
 * Writes debug messages to Logcat under the App tag.
 */
package app.common

import android.util.Log

object Logger {

    fun d(message: String) {
        Log.d("App", message)
    }
}
