/*
 * Exposes the core command's setResult under the name complete.
 */
package a.a.c.a.g

/**
 * The command base that completes with a result map.
 */
abstract class BaseCommand : app.sdk.core.common.command.BaseCommand() {

    fun complete(result: Map<String, Any?>) = setResult(result)
}
