/*
 * A sealed success-or-failure result; a failure is a CommandResult<Nothing>, so with out T it fits
 * any CommandResult<T>.
 */
package app.sdk.feature.media.result

sealed class CommandResult<out T> {

    class CommandSuccess<T>(private val data: T) : CommandResult<T>() {
        fun data(): T = data
    }

    class CommandFailure(private val error: Throwable) : CommandResult<Nothing>() {
        fun error(): Throwable = error
    }
}
