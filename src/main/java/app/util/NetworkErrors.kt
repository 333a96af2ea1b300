/*
 * Only Volley's TimeoutError and its subclasses count as timeouts.
 */
package app.util

import com.android.volley.TimeoutError
import com.android.volley.VolleyError

object NetworkErrors {

    fun isTimeout(error: VolleyError): Boolean = error is TimeoutError
}
