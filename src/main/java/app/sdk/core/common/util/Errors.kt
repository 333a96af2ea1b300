/*
 * Thin top-level shortcuts that forward parameter errors to ErrorFactory, and error normalizing
 * and result conversion to ErrorConverter, so callers can chain the last two as extensions.
 */
package app.sdk.core.common.util

import app.sdk.core.common.error.ErrorConverter
import app.sdk.core.common.error.ErrorFactory
import app.sdk.core.common.exception.ServiceException

fun buildMissingParam(name: String) = ErrorFactory.missingParameter(name)

fun buildIncorrectParam(name: String) = ErrorFactory.invalidType(name)

fun Throwable.normalize(): ServiceException = ErrorConverter.normalize(this)

fun ServiceException.convert(): Map<String, Any?> = ErrorConverter.toResult(this)
