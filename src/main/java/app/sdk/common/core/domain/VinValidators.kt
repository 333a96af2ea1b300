/*
 * Checks only a VIN's shape, not its check digit.
 */
package app.sdk.common.core.domain

object VinValidators {

    /** 17 letters and digits; I, O and Q are never used in a VIN. */
    private val VIN_FORMAT = Regex("[A-HJ-NPR-Z0-9]{17}")

    /**
     * Matches the whole string and uppercase only, so a lowercase VIN or one of 16 characters
     * fails.
     */
    fun isValidVinFormat(vin: String): Boolean = VIN_FORMAT.matches(vin)
}
