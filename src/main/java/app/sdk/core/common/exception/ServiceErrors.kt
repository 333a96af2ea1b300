/*
 * Holds the shared error codes and builds a ServiceException from a code, a message and an
 * optional cause.
 */
package app.sdk.core.common.exception

object ServiceErrors {

    const val UNEXPECTED = 2000
    const val MISSING_PARAMETER = 2101
    const val INVALID_VALUE = 2102
    const val INVALID_TYPE = 2103

    fun create(code: Int, message: String, cause: Throwable? = null) = ServiceException(code, message, cause)
}
