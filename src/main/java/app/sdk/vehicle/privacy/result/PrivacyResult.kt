/*
 * Success may carry a null value; Failure always carries a Throwable.
 */
package app.sdk.vehicle.privacy.result

sealed class PrivacyResult {

    class Success(val value: Any?) : PrivacyResult()

    class Failure(val error: Throwable) : PrivacyResult()
}
