/*
 * Renames the core command's accessors for view-based callers: the parameters, the weak source
 * reference, and the result and error setters.
 */
package app.sdk.common.core.command

import java.lang.ref.WeakReference

/**
 * The command base that shows its outcome on a view: the source the caller configures it with.
 */
abstract class BaseCommand : app.sdk.core.common.command.BaseCommand() {

    val params: Map<String, Any?>?
        get() = parameters()

    /**
     * Null when no source was configured; the referent may already have been collected.
     */
    fun viewRef(): WeakReference<Any>? = sourceReference()

    fun showResult(result: Map<String, Any?>) = setResult(result)

    fun showError(error: Map<String, Any?>) = setError(error)
}
