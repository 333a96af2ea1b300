/*
 * Success holds the parsed value; Failure hides its Throwable behind error() and compares by
 * identity.
 */
package app.data

/** The answer of a backend call. */
sealed class ApiResult<out T> {

    data class Success<T>(val data: T) : ApiResult<T>()

    class Failure(private val error: Throwable) : ApiResult<Nothing>() {
        fun error(): Throwable = error

        override fun toString() = "Failure($error)"
    }
}
