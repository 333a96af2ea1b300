/*
 * Checks the "action" input parameter against the known action values and sends the matching value
 * over the resolved media session's command channel. execute first resolves the session through
 * ConnectionResolver, and sendAction runs only when that succeeds. Each branch records either an
 * error or success before it calls onComplete.
 */
package app.media.action

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.error.ErrorConverter
import app.sdk.core.common.error.ErrorFactory
import app.sdk.core.common.exception.ErrorMessages
import app.sdk.core.common.exception.ServiceErrors
import app.sdk.core.common.exception.ServiceException
import app.sdk.core.common.exception.logging.Logging
import app.sdk.core.common.outcome.Outcome
import app.sdk.feature.media.MediaSession
import app.sdk.feature.media.internal.helpers.ConnectionResolver

/**
 * Sends the requested action to the media session.
 *
 * Input parameters:
 * - `action`: value of an [ActionKeys.ActionParam], matched ignoring case.
 */
class ActionRequestHandler : BaseCommand() {

    override suspend fun execute(onComplete: () -> Unit) {
        Logging.trace("")
        when (val outcome = ConnectionResolver.resolveSession(this)) {
            is Outcome.Success -> sendAction(outcome.value(), onComplete)
            is Outcome.Failure -> {
                // The failure is normalized and then converted into the command's error result,
                // the same treatment sendAction gives to parameter errors.
                setError(ErrorConverter.toResult(ErrorConverter.normalize(outcome.error())))
                onComplete()
            }
        }
    }

    /**
     * Parameter errors are recorded as the command's error here, not thrown, so the caller only
     * needs to wait for onComplete.
     */
    fun sendAction(
        session: MediaSession,
        onComplete: () -> Unit,
    ) {
        // Every validation failure below is a ServiceException caught at the end of this block,
        // which records the error and returns before anything is sent.
        val actionParam = try {
            val parameters = parameters() ?: throw ErrorFactory.missingParameter("action")
            if (parameters.isEmpty()) throw ErrorFactory.missingParameter("action")
            if (!parameters.containsKey("action")) {
                throw ErrorFactory.missingParameter("action")
            }
            // A non-string value, such as a number, gives an invalid-type error, while a null map,
            // an empty map, an absent key or a blank string are all reported as a missing
            // parameter.
            if (parameters["action"] !is String) {
                throw ErrorFactory.invalidType("action")
            }
            if ((parameters["action"] as String).isBlank()) {
                throw ErrorFactory.missingParameter("action")
            }
            if (parameters["action"] !is String) {
                throw ErrorFactory.missingParameter("action")
            }
            val actionValue = parameters["action"] as String
            try {
                // Matching ignores case, so "Play" and "PLAY" both select an entry whose value is
                // "play"; no match gives null and then an invalid-value error.
                ActionKeys.ActionParam.values().firstOrNull {
                    it.value.equals(actionValue, ignoreCase = true)
                }
            } catch (e: IllegalArgumentException) {
                null
            } ?: throw ServiceErrors.create(ServiceErrors.INVALID_VALUE, ErrorMessages.invalidValue("action"))
        } catch (e: ServiceException) {
            setError(ErrorConverter.toResult(ErrorConverter.normalize(e)))
            onComplete()
            return
        }

        // The entry's own value, not the caller's spelling, is sent under the "action" key
        // together with this command's name.
        session.commandChannel().send(commandName(), mapOf("action" to actionParam.value))
        setSuccess()
        onComplete()
    }
}
