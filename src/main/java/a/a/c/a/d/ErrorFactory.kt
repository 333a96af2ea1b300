/*
 * Delegates to the core factory; invalidParameter builds the invalid-type error, code 2103.
 */
package a.a.c.a.d

import app.sdk.core.common.error.ErrorFactory as Factory

object ErrorFactory {

    fun missingParameter(name: String) = Factory.missingParameter(name)

    fun invalidParameter(name: String) = Factory.invalidType(name)
}
