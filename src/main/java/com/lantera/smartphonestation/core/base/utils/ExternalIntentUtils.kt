/*
 * Builds an ACTION_VIEW intent from the URL and lets the system choose the app that handles it.
 */
package com.lantera.smartphonestation.core.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object ExternalIntentUtils {

    /** Opens the URL in the browser; outside an activity the browser starts in a new task. */
    fun redirectToBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
