/*
 * Forwards every command a session sends to the Sender its owner supplies, unchanged.
 */
package app.sdk.core.common.command.channel

/**
 * The channel a session sends its commands on; the session's owner supplies the [Sender].
 */
class CommandChannel(private val sender: Sender) {

    fun send(name: String, parameters: Map<String, Any?>) = sender.send(name, parameters)

    /**
     * A fun interface, so the owner can pass a lambda as the Sender.
     */
    fun interface Sender {
        fun send(name: String, parameters: Map<String, Any?>)

        companion object {
            /** Sends a command that takes no parameters. */
            fun dispatch(channel: CommandChannel, name: String) = channel.send(name, emptyMap())
        }
    }
}
