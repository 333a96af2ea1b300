/*
 * Message templates that name the parameter; for example, invalidType("pin") gives "Invalid type
 * for parameter: pin".
 */
package app.sdk.core.common.exception

object ErrorMessages {

    fun missingParameter(name: String) = "Missing parameter: $name"

    fun invalidValue(name: String) = "Invalid value for parameter: $name"

    fun invalidType(name: String) = "Invalid type for parameter: $name"
}
