/*
 * A mutable holder: configure sets the name, parameters and source, subclasses record a result map
 * or an error map, and the caller reads them after execute. Nothing resets the result, the error
 * or the active flag, so a reused command keeps its earlier values.
 */
package app.sdk.core.common.command

import java.lang.ref.WeakReference

/**
 * A command run for a caller: the caller configures it with a name, parameters and the source
 * it acts on, runs [execute], then reads the result or the error the command recorded.
 */
abstract class BaseCommand {

    private var name = ""
    private var parameters: Map<String, Any?>? = null
    /**
     * Weak, so a command kept active does not keep its source object alive.
     */
    private var source: WeakReference<Any>? = null
    /**
     * Null until set; result and error are independent, so both can be set.
     */
    private var result: Map<String, Any?>? = null
    private var error: Map<String, Any?>? = null
    private var active = false

    fun configure(name: String, parameters: Map<String, Any?>?, source: Any?): BaseCommand {
        this.name = name
        this.parameters = parameters
        this.source = source?.let { WeakReference(it) }
        // Returns this, so configuration chains into execute.
        return this
    }

    abstract suspend fun execute(onComplete: () -> Unit)

    fun commandName(): String = name

    fun parameters(): Map<String, Any?>? = parameters

    fun params(): Map<String, Any?>? = parameters

    fun sourceReference(): WeakReference<Any>? = source

    fun result(): Map<String, Any?>? = result

    fun error(): Map<String, Any?>? = error

    fun isActive(): Boolean = active

    fun setResult(result: Map<String, Any?>) {
        this.result = result
    }

    /**
     * An empty map marks success with no data.
     */
    fun setSuccess() = setResult(emptyMap())

    fun setError(error: Map<String, Any?>) {
        this.error = error
    }

    fun reportError(error: Map<String, Any?>) = setError(error)

    /** Marks the command as staying active after it completed, to handle later events. */
    fun activate() {
        active = true
    }
}
