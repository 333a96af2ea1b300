package com.lantera.smartphonestation.core.view.helper

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView

import com.lantera.smartphonestation.core.base.utils.ExternalIntentUtils

/**
 * Helper class to make HTML links inside a [TextView] clickable.
 *
 * This implementation uses the [URLUtil] class to validate if the link is valid.
 *
 * @constructor Creates a [LinkInterceptorHelper] instance.
 */
class LinkInterceptorHelper(private val textView: TextView) {

    /**
     * Listener fired when is pressed any URL.
     */
    private var listener: OnLinkClickListener? = null

    /**
     * The text already in the view at construction is decorated here; later changes are handled by
     * the watcher below.
     */
    init {

        decorateLabel(textView, textView.text)

        textView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }

                // Setting the decorated text fires this watcher again, so it is detached while
                // decorating to avoid endless recursion.
                textView.removeTextChangedListener(this)
                decorateLabel(textView, s)
                textView.addTextChangedListener(this)

            }
        })

    }

    fun setListener(listener: OnLinkClickListener) {
        this.listener = listener
    }

    private fun decorateLabel(
        textView: TextView,
        label: CharSequence) {

        val strBuilder = SpannableStringBuilder(label)

        val urls = strBuilder.getSpans(0, label.length, URLSpan::class.java)
        urls.forEach {

            val context: Context = textView.context
            makeLinkClickable(
                context,
                strBuilder,
                it,
                object : OnLinkClickListener {
                    // Reads the helper's listener at click time, so a listener set after
                    // construction still applies. With no listener it returns false and the
                    // default logic runs.
                    override fun onLinkClick(url: String?): Boolean {

                        var response = false
                        listener?.let {
                            response = it.onLinkClick(url)
                        }

                        return response
                    }
                })
        }

        textView.text = strBuilder
        // Link movement is only installed when links exist, so plain text does not take link
        // handling.
        textView.movementMethod = if (strBuilder.getSpans(0, strBuilder.length, ClickableSpan::class.java).isNotEmpty()) LinkMovementMethod.getInstance() else null
    }

    private fun makeLinkClickable(
        context: Context,
        strBuilder: SpannableStringBuilder,
        span: URLSpan,
        listener: OnLinkClickListener
    ) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // The base method is not called, so links get the link colour without an
                // underline.
                ds.color = ds.linkColor
            }

            override fun onClick(view: View) {

                var canExecuteDefaultLogic = true
                if (listener != null) {
                    // A listener returning true consumes the click and suppresses the browser
                    // redirect.
                    canExecuteDefaultLogic = (listener.onLinkClick(span.url) == false)

                }

                // Only network URLs are opened; any other scheme does nothing unless the listener
                // handles it.
                if (canExecuteDefaultLogic && URLUtil.isNetworkUrl(span.url)) {
                    ExternalIntentUtils.redirectToBrowser(
                        context,
                        span.url
                    )
                }

            }
        }
        // The replacement keeps the original range and flags. The URLSpan is removed so its own
        // click action does not also run.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }


    /**
     * Interface to intercept the click events from the [LinkInterceptorHelper], and also if necessary, intercept the logic.
     *
     */
    interface OnLinkClickListener {
        /**
         * Invoked when the link has been clicked and us url validation to trigger an external intent to the browser.
         *
         * @param url Current URL.
         * @return True if the event has been intercepted with custom logic, otherwise return false to keep the default logic.
         */
        fun onLinkClick(url: String?): Boolean
    }

    /**
     * Interface to be implemented ny the [View] components.
     *
     */
    interface ILinkInterceptor {
        /**
         * Set a custom listener to get the link clicked.
         *
         * @param listener Listener fired when is clicked.
         */
        fun setOnLinkClickListener(listener: OnLinkClickListener)
    }

}
