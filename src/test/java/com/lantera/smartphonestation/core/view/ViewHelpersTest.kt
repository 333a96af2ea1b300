/*
 * Checks three view helpers: LinkInterceptorHelper, which turns a TextView's links into clickable
 * spans that either open the browser or go to a listener; LoadingHandler, which counts show and
 * hide calls per tag; and KillerManager, whose kill flows reach collectors.
 */
package com.lantera.smartphonestation.core.view

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import com.lantera.smartphonestation.core.view.helper.LinkInterceptorHelper
import com.lantera.smartphonestation.core.view.loading.LoadingHandler
import com.lantera.smartphonestation.core.view.manager.KillerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The helper must have replaced every URLSpan, leaving only its own clickable spans.
     */
    private fun links(view: TextView) = (view.text as Spanned).let { text ->
        assertEquals(0, text.getSpans(0, text.length, URLSpan::class.java).size)
        text.getSpans(0, text.length, ClickableSpan::class.java).toList()
    }

    @Test
    fun linksOpenTheBrowserUnlessTheListenerConsumesThem() {
        val view = TextView(app)
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
        view.text = Html.fromHtml("<a href=\"https://example.org/a\">site</a> <a href=\"mailto:a@b.c\">mail</a>", 0)
        val helper = LinkInterceptorHelper(view)
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        assertTrue(view.movementMethod is LinkMovementMethod)
        val (site, mail) = links(view)
        site.onClick(view)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.org/a"), intent.data)
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context rather than from an activity.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        mail.onClick(view)
        // The mailto link starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        val clicked = mutableListOf<String?>()
        helper.setListener(object : LinkInterceptorHelper.OnLinkClickListener {
            // This returns the Boolean from add, which is true and marks the click as consumed, so
            // no browser opens.
            override fun onLinkClick(url: String?) = clicked.add(url)
        })
        site.onClick(view)
        assertEquals(listOf("https://example.org/a"), clicked)
        assertNull(shadowOf(app).nextStartedActivity)

        view.text = Html.fromHtml("later <a href=\"https://example.org/b\">b</a>", 0)
        // Text set after the helper was created has its links converted too.
        links(view).single().onClick(view)
        assertEquals(listOf("https://example.org/a", "https://example.org/b"), clicked)
        view.text = "plain"
        // Plain text with no links clears the movement method.
        assertNull(view.movementMethod)
    }

    @Test
    fun loadingCountsPerTag() {
        val loading = LoadingHandler()
        // Runs the pending main-looper tasks before reading, so values posted to the main thread
        // are visible.
        fun state(): Boolean? = shadowOf(Looper.getMainLooper()).idle().let { loading.isLoading.value }
        loading.showLoading("a")
        loading.showLoading("a")
        loading.hideLoading("a")
        // Two shows and one hide leave tag a with a count of one.
        assertEquals(true, state())
        // An unknown tag changes nothing.
        loading.hideLoading("unknown")
        assertEquals(true, state())
        loading.hideLoading("a")
        assertEquals(false, state())
        loading.hideLoading("a")
        // Hiding past zero keeps the state false.
        assertEquals(false, state())
    }

    @Test
    fun killEventsReachActiveCollectors() {
        // Unconfined makes both collectors subscribe at once, so the kill events emitted next
        // reach them, and in that order.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val received = mutableListOf<String>()
        scope.launch { KillerManager.ACTIVITY_KILL_FLOW.collect { received += "activities" } }
        scope.launch { KillerManager.SERVICE_KILL_FLOW.collect { received += "services" } }
        KillerManager.killActivities()
        KillerManager.killServices()
        assertEquals(listOf("activities", "services"), received)
        scope.cancel()
    }
}
