// Stand-in for Firebase Remote Config: values are kept in memory; none are fetched.
package com.google.firebase.remoteconfig

import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig {

    private val values = ConcurrentHashMap<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        // Firebase applies defaults in the background and returns a Task, whereas here they are
        // applied at once.
        values.putAll(defaults)
    }

    /** The flag's value; false when it has none or it is no boolean. */
    fun getBoolean(key: String): Boolean = when (val value = values[key]) {
        is Boolean -> value
        is String -> value.toBoolean()
        else -> false
    }
}
