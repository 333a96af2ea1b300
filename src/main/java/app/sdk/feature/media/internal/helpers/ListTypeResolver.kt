/*
 * In mixed lists only the first non-null element's class is reported; later elements are ignored.
 */
package app.sdk.feature.media.internal.helpers

object ListTypeResolver {

    /** The class of the list's first non-null element, or null when it has none. */
    fun elementType(list: List<*>): Class<*>? = list.firstOrNull { it != null }?.javaClass
}
