/*
 * Wraps one CommandChannel and hands that same channel back on every call.
 */
package app.sdk.feature.media

import app.sdk.core.common.command.channel.CommandChannel

/**
 * A media session with the vehicle, which takes commands on its channel.
 */
class MediaSession(private val channel: CommandChannel) {

    fun commandChannel(): CommandChannel = channel
}
