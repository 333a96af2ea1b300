/*
 * Together, the two steps give every failure a code and a message.
 */
package app.sdk.core.common.error

import app.sdk.core.common.exception.ServiceErrors
import app.sdk.core.common.exception.ServiceException

/**
 * Turns any failure into a [ServiceException], and that into the error map a command records.
 */
object ErrorConverter {

    fun normalize(error: Throwable): ServiceException =
        error as? ServiceException ?: ServiceErrors.create(ServiceErrors.UNEXPECTED, error.message ?: error.toString(), error)

    fun toResult(error: ServiceException): Map<String, Any?> = mapOf("code" to error.code, "message" to error.message)
}
