package app.sdk.core.common.exception

/**
 * A failure a command reports to its caller, with its code.
 */
class ServiceException(val code: Int, message: String, cause: Throwable? = null) : Exception(message, cause)
