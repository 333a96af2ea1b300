/*
 * Looks up string resources by name at run time through the application instance, so it works only
 * after the app's start has set that instance; getIdentifier returns 0 when no such resource
 * exists.
 */
package app.util

import com.fcagroup.global.myuconnect.application.FcaApplication

object StringHelper {

    /** The text of the app's string resource of that name, or the name itself when there is none. */
    fun resolve(name: String): String {
        val context = FcaApplication.instance
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else name
    }
}
