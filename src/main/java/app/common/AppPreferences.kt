/*
 * Returns the app's private preferences file, looked up through the application instance on each
 * call; Android caches that instance per file name.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import com.fcagroup.global.myuconnect.application.FcaApplication

object AppPreferences {

    fun sharedPreferences(): SharedPreferences =
        FcaApplication.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
}
