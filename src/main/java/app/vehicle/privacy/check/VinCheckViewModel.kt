/*
 * Runs a privacy check for one VIN. It resolves a VehiclePresenter through viewRef, then requires,
 * in this order, an account id, an enabled Bluetooth adapter when one exists, Bluetooth
 * permissions on API 31 and above, a non-blank String vin param in a valid format, and presenter
 * eligibility. The first guard that fails shows a catalogued error and returns. Otherwise the
 * result of PrivacyInteractor.requestVc is shown, and each return path calls onComplete.
 */
package app.vehicle.privacy.check

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import app.sdk.common.core.command.BaseCommand
import app.sdk.common.core.domain.VinValidators
import app.sdk.common.core.error.ErrorCatalog
import app.sdk.core.common.exception.ServiceException
import app.sdk.common.core.util.ErrorFactory
import app.sdk.common.core.util.PermissionUtils
import app.sdk.common.core.util.logError
import app.sdk.common.core.util.logResult
import app.sdk.common.core.util.toErrorMap
import app.sdk.common.core.util.traceCommand
import app.sdk.vehicle.privacy.VehiclePresenter
import app.sdk.vehicle.privacy.interactor.PrivacyInteractor
import app.sdk.vehicle.privacy.result.PrivacyResult

class VinCheckViewModel(
    private val context: Context,
    private val privacyInteractor: PrivacyInteractor,
    private val bluetoothAdapter: BluetoothAdapter?,
) : BaseCommand() {

    /**
     * Sprawdza prywatność pojazdu o podanym numerze VIN.
     *
     * Parametry (params):
     * - vin: String - numer VIN pojazdu do sprawdzenia (wymagany)
     */
    override suspend fun execute(onComplete: () -> Unit) {
        traceCommand(this)
        val viewModelPresenter = viewRef()?.get() as? VehiclePresenter
        if (viewModelPresenter == null) {
            showError(toErrorMap(logError(ErrorCatalog.presenterUnavailable())))
            onComplete()
            return
        }

        // Wymagany identyfikator konta
        val accountId = viewModelPresenter.settings().account()?.id()
        // isNullOrBlank rejects both a missing account, where the ?. chain yields null, and an
        // empty or whitespace id such as "  ".
        if (accountId.isNullOrBlank()) {
            showError(toErrorMap(logError(ErrorCatalog.missingAccount())))
            onComplete()
            return
        }

        // Bluetooth, jeśli dostępny, musi być włączony
        // A null adapter means no Bluetooth check at all. Only an adapter that exists but is
        // disabled stops the command.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            showError(toErrorMap(logError(ErrorCatalog.bluetoothDisabled())))
            onComplete()
            return
        }

        // Od API 31 wymagane są uprawnienia Bluetooth w czasie działania
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.hasBluetoothPermissions(context)) {
            showError(toErrorMap(logError(ErrorCatalog.bluetoothPermissionMissing())))
            onComplete()
            return
        }

        // VIN do sprawdzania prywatności z params
        val vinValue = try {
            val currentParams = params
            // A null map, an empty map and a map without the key all report a missing vin. A key
            // mapped to null passes this check and fails the String test below as an invalid type.
            if (currentParams == null || currentParams.isEmpty() || !currentParams.containsKey("vin")) {
                throw ErrorFactory.missingParameter("vin")
            }
            val rawVin = currentParams["vin"]
            if (rawVin !is String) {
                throw ErrorFactory.invalidParameterType("vin")
            }
            // A blank value is reported as missing, so "vin" -> "" gives the same error as having
            // no key.
            if (rawVin.isBlank()) {
                throw ErrorFactory.missingParameter("vin")
            }
            rawVin
        } catch (e: ServiceException) {
            showError(toErrorMap(logError(e)))
            onComplete()
            return
        }

        // Walidacja formatu VIN
        if (!VinValidators.isValidVinFormat(vinValue)) {
            showError(toErrorMap(logError(ErrorCatalog.invalidParameter("vin"))))
            onComplete()
            return
        }

        if (!viewModelPresenter.canCheck()) {
            showError(toErrorMap(logError(ErrorCatalog.notEligible())))
            onComplete()
            return
        }

        val requestVcResult = privacyInteractor.requestVc(vinValue)
        // On Failure the carried error is shown; on Success the logged value is shown under the
        // "privacy" key.
        when (requestVcResult) {
            is PrivacyResult.Failure -> {
                showError(toErrorMap(logError(requestVcResult.error)))
            }
            is PrivacyResult.Success -> {
                showResult(mapOf("privacy" to logResult(requestVcResult.value)))
            }
        }
        onComplete()
    }
}
