/*
 * Takes the vehicle's VIN and suspends until a success or failure PrivacyResult returns.
 */
package app.sdk.vehicle.privacy.interactor

import app.sdk.vehicle.privacy.result.PrivacyResult

/**
 * Requests a vehicle's privacy credential; supplied by the command's caller.
 */
interface PrivacyInteractor {

    suspend fun requestVc(vin: String): PrivacyResult
}
