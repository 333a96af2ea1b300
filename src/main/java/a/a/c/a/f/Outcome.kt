/*
 * A check's result: Success carries nothing, Failure the ServiceException to report.
 */
package a.a.c.a.f

import app.sdk.core.common.exception.ServiceException

sealed class Outcome {

    object Success : Outcome()

    class Failure(val error: ServiceException) : Outcome()
}
