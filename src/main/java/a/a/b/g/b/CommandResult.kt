/*
 * A vehicle call's result: data on success, the Throwable on failure.
 */
package a.a.b.g.b

sealed class CommandResult {

    class CommandSuccess(val data: Any?) : CommandResult()

    class CommandFailure(val error: Throwable) : CommandResult()
}
