/*
 * Pairs each parameter error code with its message: missingParameter("vin") gives 2101, "Missing
 * parameter: vin".
 */
package app.sdk.core.common.error

import app.sdk.core.common.exception.ErrorMessages
import app.sdk.core.common.exception.ServiceErrors

object ErrorFactory {

    fun missingParameter(name: String) = ServiceErrors.create(ServiceErrors.MISSING_PARAMETER, ErrorMessages.missingParameter(name))

    fun invalidType(name: String) = ServiceErrors.create(ServiceErrors.INVALID_TYPE, ErrorMessages.invalidType(name))
}
