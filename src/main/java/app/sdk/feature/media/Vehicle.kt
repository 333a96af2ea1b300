/*
 * Each vehicle owns one MediaHub, created with it, which keeps registered commands in order
 * without duplicates and hands out copies.
 */
package app.sdk.feature.media

import app.sdk.core.common.command.BaseCommand

/**
 * A connected vehicle, whose media hub keeps the commands that handle its media events.
 */
class Vehicle {

    private val mediaHub = MediaHub()

    fun mediaHub(): MediaHub = mediaHub

    class MediaHub {
        private val commands = mutableListOf<BaseCommand>()

        fun register(command: BaseCommand) {
            // Duplicates are found by equals, so registering an equal command twice leaves a
            // single entry.
            if (command !in commands) commands += command
        }

        fun commands(): List<BaseCommand> = commands.toList()
    }
}
