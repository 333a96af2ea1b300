/*
 * Maps the source resolution of a command onto this package's Outcome. It drops the resolved value
 * and keeps only the failure's error.
 */
package a.a.b.g.a.a

import a.a.c.a.f.Outcome
import a.a.c.a.g.BaseCommand
import app.sdk.feature.media.support.connection.resolve
import app.sdk.core.common.result.Outcome as Resolution

object ConnectionResolver {

    /** Success when the command's source is a connected vehicle, else the not-connected failure. */
    fun requireConnection(command: BaseCommand): Outcome = when (val resolution = resolve(command)) {
        is Resolution.Success -> Outcome.Success
        is Resolution.Failure -> Outcome.Failure(resolution.error)
    }
}
