/*
 * Non-failure results, and failures whose error is not a VolleyError, both give null.
 */
package app.util

import app.data.ApiResult
import com.android.volley.VolleyError

object ErrorMapper {

    /** The network error of a failed call, or null when it has none. */
    fun toVolleyError(result: ApiResult<*>): VolleyError? = (result as? ApiResult.Failure)?.error() as? VolleyError
}
