/*
 * Top-level helpers that log command traffic under one tag and turn failures into command error
 * maps.
 */
package app.sdk.common.core.util

import android.util.Log
import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.error.ErrorConverter

private const val TAG = "VehicleSdk"

fun traceCommand(command: BaseCommand) {
    Log.v(TAG, ">>> ${command.javaClass.simpleName} ${command.commandName()}")
}

/**
 * Returns its argument, so a caller can log and throw in one expression.
 */
fun <T : Throwable> logError(error: T): T = error.also { Log.e(TAG, "<<< error", it) }

fun <T> logResult(result: T): T = result.also { Log.d(TAG, "<<< result($it)") }

/** The error map a command shows, from any failure. */
fun toErrorMap(error: Throwable): Map<String, Any?> = ErrorConverter.toResult(ErrorConverter.normalize(error))
