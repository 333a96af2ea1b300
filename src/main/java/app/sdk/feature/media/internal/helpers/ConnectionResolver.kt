/*
 * Resolves a command's source reference to a MediaSession: a missing reference, a reference whose
 * get gives null, or a source of another type all give the same session-not-found failure.
 */
package app.sdk.feature.media.internal.helpers

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.exception.ErrorCatalog
import app.sdk.core.common.outcome.Outcome
import app.sdk.feature.media.MediaSession

object ConnectionResolver {

    /** The media session a command acts on, or the session-not-found error when its source is none. */
    fun resolveSession(command: BaseCommand): Outcome<MediaSession> =
        (command.sourceReference()?.get() as? MediaSession)?.let { Outcome.Success(it) }
            ?: Outcome.Failure(ErrorCatalog.sessionNotFound())
}
