/*
 * A named configuration entry whose value and description may be absent.
 */
package app.consent

data class ConfigItem(val name: String, val value: String?, val description: String?)
