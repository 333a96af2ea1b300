package app.common

/** A value a screen handles once, such as a banner or an error to show. */
class Event<out T>(val content: T)
