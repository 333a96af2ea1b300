/*
 * Compares with equals before setting, so an equal value triggers no observer update; setting the
 * value belongs on the main thread.
 */
package app.util

import androidx.lifecycle.MutableLiveData

object LiveDataUtils {

    /** Sets the value only when it differs; returns whether it did. */
    fun <T> setIfChanged(liveData: MutableLiveData<T>, value: T): Boolean {
        if (liveData.value == value) return false
        liveData.value = value
        return true
    }
}
