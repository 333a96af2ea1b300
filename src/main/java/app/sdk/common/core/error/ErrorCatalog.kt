/*
 * Builds a fresh ServiceException on each call, one per failed vehicle check, with codes 2301 to
 * 2305.
 */
package app.sdk.common.core.error

import app.sdk.core.common.exception.ErrorMessages
import app.sdk.core.common.exception.ServiceErrors

/**
 * The errors of the vehicle checks.
 */
object ErrorCatalog {

    fun presenterUnavailable() = ServiceErrors.create(2301, "Presenter unavailable")

    fun missingAccount() = ServiceErrors.create(2302, "Account id missing")

    fun bluetoothDisabled() = ServiceErrors.create(2303, "Bluetooth is disabled")

    fun bluetoothPermissionMissing() = ServiceErrors.create(2304, "Bluetooth permission missing")

    fun notEligible() = ServiceErrors.create(2305, "Vehicle not eligible")

    /**
     * Unlike the fixed entries, this uses the shared invalid-value code 2102, with a message
     * naming the parameter, such as "Invalid value for parameter: vin".
     */
    fun invalidParameter(name: String) = ServiceErrors.create(ServiceErrors.INVALID_VALUE, ErrorMessages.invalidValue(name))
}
