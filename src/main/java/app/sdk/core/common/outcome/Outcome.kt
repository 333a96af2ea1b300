/*
 * Covariant in T, so a Failure, typed Outcome<Nothing>, fits any Outcome<T>; values are read
 * through accessor functions.
 */
package app.sdk.core.common.outcome

import app.sdk.core.common.exception.ServiceException

/**
 * How a command's source was resolved: [Success] goes on with the value, [Failure] has ended the
 * resolution with the error the command reports.
 */
sealed class Outcome<out T> {

    class Success<T>(private val value: T) : Outcome<T>() {
        fun value(): T = value
    }

    class Failure(private val error: ServiceException) : Outcome<Nothing>() {
        fun error(): ServiceException = error
    }
}
