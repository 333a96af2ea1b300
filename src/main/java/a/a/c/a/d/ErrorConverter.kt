/*
 * Delegates to the core ErrorConverter: normalize wraps any failure as a ServiceException, and
 * toError turns that into the command's error map.
 */
package a.a.c.a.d

import app.sdk.core.common.exception.ServiceException
import app.sdk.core.common.error.ErrorConverter as Converter

object ErrorConverter {

    fun normalize(error: Throwable): ServiceException = Converter.normalize(error)

    fun toError(error: ServiceException): Map<String, Any?> = Converter.toResult(error)
}
