/*
 * Delegates to the core factory, giving codes 2101 and 2103 with messages that name the parameter.
 */
package app.sdk.common.core.util

import app.sdk.core.common.error.ErrorFactory as Factory

object ErrorFactory {

    fun missingParameter(name: String) = Factory.missingParameter(name)

    fun invalidParameterType(name: String) = Factory.invalidType(name)
}
