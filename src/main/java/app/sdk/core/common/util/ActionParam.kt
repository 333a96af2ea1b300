/*
 * Gives each parameter a command accepts one String value, its only member.
 */
package app.sdk.core.common.util

/**
 * A parameter value a command accepts, matched by its text.
 */
interface ActionParam {
    val value: String
}
