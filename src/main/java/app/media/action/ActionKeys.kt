/*
 * Each action carries its lowercase string through the value property of the core ActionParam
 * interface.
 */
package app.media.action

object ActionKeys {

    /** The media actions a session accepts. */
    enum class ActionParam(override val value: String) : app.sdk.core.common.util.ActionParam {
        PLAY("play"),
        PAUSE("pause"),
        STOP("stop"),
        NEXT("next"),
        PREVIOUS("previous"),
    }
}
