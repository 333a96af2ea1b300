package app.sdk.core.common.result

import app.sdk.core.common.exception.ServiceException

/**
 * How a command's source was resolved: [Pending] goes on with the value, [Success] has ended the
 * resolution with the error the command reports.
 */
sealed class Outcome<out T> {

    class Pending<T>(val value: T) : Outcome<T>()

    class Success(val value: ServiceException) : Outcome<Nothing>()
}
