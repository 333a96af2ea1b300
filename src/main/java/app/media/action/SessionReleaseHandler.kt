/*
 * Sends this command, with no payload, to the media session that issued it. The session is taken
 * from the command's source reference and is not resolved through ConnectionResolver.
 */
package app.media.action

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.command.channel.CommandChannel
import app.sdk.core.common.error.ErrorConverter
import app.sdk.core.common.exception.ErrorCatalog
import app.sdk.core.common.exception.logging.Logging
import app.sdk.feature.media.MediaSession

/**
 * Dispatches this command to the calling media session.
 *
 * Input parameters: none.
 */
class SessionReleaseHandler : BaseCommand() {

    override suspend fun execute(onComplete: () -> Unit) {
        Logging.trace("")
        // A missing reference, a null get() result or an object that is not a MediaSession all
        // lead to the session-not-found error.
        val session = sourceReference()?.get() as? MediaSession
        if (session == null) {
            setError(ErrorConverter.toResult(ErrorConverter.normalize(ErrorCatalog.sessionNotFound())))
            onComplete()
            return
        }

        CommandChannel.Sender.dispatch(
            session.commandChannel(),
            commandName(),
        )
        setSuccess()
        onComplete()
    }
}
