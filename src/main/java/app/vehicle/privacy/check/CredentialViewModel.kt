/*
 * Fetches a credential from the injected provider and shows it through showResult, after finding a
 * VehiclePresenter through viewRef and confirming its canCheck. A missing presenter or a refused
 * check shows a catalogued error and returns instead, and each return path calls onComplete.
 */
package app.vehicle.privacy.check

import app.sdk.common.core.command.BaseCommand
import app.sdk.common.core.error.ErrorCatalog
import app.sdk.common.core.util.logError
import app.sdk.common.core.util.logResult
import app.sdk.common.core.util.toErrorMap
import app.sdk.common.core.util.traceCommand
import app.sdk.vehicle.privacy.VehiclePresenter
import app.sdk.vehicle.privacy.credential.CredentialProvider

class CredentialViewModel(
    private val vcProvider: CredentialProvider
) : BaseCommand() {
    /**
     * Pobiera Verifiable Credential (VC) od dostawcy.
     */
    override suspend fun execute(onComplete: () -> Unit) {
        traceCommand(this)
        val viewModelPresenter = viewRef()?.get() as? VehiclePresenter
        if (viewModelPresenter == null) {
            showError(toErrorMap(logError(ErrorCatalog.presenterUnavailable())))
            onComplete()
            return
        }

        if (!viewModelPresenter.canCheck()) {
            showError(toErrorMap(logError(ErrorCatalog.notEligible())))
            onComplete()
            return
        }

        val credentialData = vcProvider.fetch()
        // showResult receives what logResult returns, not the raw fetch value, and onComplete runs
        // only after the result has been shown.
        showResult(logResult(credentialData))
        onComplete()
    }
}
