/*
 * Success exposes the resolved value and Failure its error as public properties;
 * ConnectionResolver matches on this type.
 */
package app.sdk.core.common.result

import app.sdk.core.common.exception.ServiceException

/**
 * How a command's source was resolved: [Success] goes on with the value, [Failure] has ended the
 * resolution with the error the command reports.
 */
sealed class Outcome<out T> {

    class Success<T>(val value: T) : Outcome<T>()

    class Failure(val error: ServiceException) : Outcome<Nothing>()
}
