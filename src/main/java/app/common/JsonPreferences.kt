/*
 * Keeps one Gson for writing values as JSON strings, and exposes it so callers read them back with
 * the same settings.
 */
package app.common

import android.content.SharedPreferences
import com.google.gson.Gson

/** Values kept in preferences as JSON text. */
object JsonPreferences {

    private val gson = Gson()

    fun gson(): Gson = gson

    fun save(preferences: SharedPreferences, key: String, value: Any) {
        // apply writes to disk asynchronously; the in-memory value is visible at once.
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }
}
