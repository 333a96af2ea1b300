/*
 * Runs a media action command by resolving a vehicle, checking the "actionType" parameter and, for
 * the media type, starting a subscription before registering with the vehicle's media hub. execute
 * handles resolution and hands a resolved vehicle to dispatchAction, which validates, subscribes,
 * registers and activates. A resolution failure or a ServiceException during validation is
 * reported, and onDone is called before returning.
 */
package app.media.action

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.exception.ErrorMessages
import app.sdk.core.common.exception.ServiceErrors
import app.sdk.core.common.exception.ServiceException
import app.sdk.core.common.log.Logging
import app.sdk.core.common.result.Outcome
import app.sdk.core.common.util.ActionParam
import app.sdk.core.common.util.buildIncorrectParam
import app.sdk.core.common.util.buildMissingParam
import app.sdk.core.common.util.convert
import app.sdk.core.common.util.normalize
import app.sdk.feature.media.Vehicle
import app.sdk.feature.media.provider.VehicleProvider
import app.sdk.feature.media.support.connection.resolve
import app.sdk.feature.media.support.connection.subscribe

import com.inetpsa.pims.vehiclemedia.utils.SubscriptionEvent

import kotlinx.coroutines.CoroutineScope

class MediaActionHandler(
    val scope: CoroutineScope,
    val vehicleProvider: VehicleProvider,
) : BaseCommand() {

    /**
     * The accepted action types, matched by their string value; since MEDIA is the only entry, the
     * when over it needs no else branch.
     */
    enum class ActionTypeParam(override val value: String) : ActionParam {
        MEDIA("media");
    }

    override suspend fun execute(onDone: () -> Unit) {
        Logging.logI("")
        // A Success outcome carries the vehicle and continues the action. A Failure outcome is
        // reported through reportError and ends the command.
        when (val outcome = resolve(this)) {
            is Outcome.Success -> dispatchAction(outcome.value, onDone)
            is Outcome.Failure -> {
                // The error is normalized and then converted before it is reported, the same order
                // used for validation failures.
                reportError(
                    outcome.error
                        .normalize()
                        .convert()
                )
                onDone()
            }
        }
    }

    private suspend fun dispatchAction(
        vehicle: Vehicle,
        onDone: () -> Unit,
    ) {
        Logging.logI("")
        // The try yields the matched ActionTypeParam; any ServiceException thrown inside is caught
        // below instead.
        val actionType = try {
            val params = params()
            if (params.isNullOrEmpty()) {
                throw buildMissingParam("actionType")
            }

            if (params.containsKey("actionType").not()) {
                throw buildMissingParam("actionType")
            }

            // A present key with a non-String value, such as 5 or null, counts as incorrect rather
            // than missing.
            if (params["actionType"] !is String) {
                throw buildIncorrectParam("actionType")
            }

            // A String that is empty or only spaces, such as "  ", is treated as missing.
            if (params["actionType"] is String && (params["actionType"] as String).isBlank()) {
                throw buildMissingParam("actionType")
            }
            if (!(params["actionType"] is String)) throw buildMissingParam("actionType")

            val value = params["actionType"] as String

            // Matches the action type by its value, ignoring case
            try {
                // For example, "Media" matches MEDIA, while "radio" finds nothing and leads to
                // INVALID_VALUE.
                ActionTypeParam.values().find { it.value.equals(value, true) }
            } catch (e: IllegalArgumentException) {
                null
            } ?: throw ServiceErrors.create(ServiceErrors.INVALID_VALUE, ErrorMessages.invalidValue("actionType"))
        } catch (e: ServiceException) {
            // Returning here skips the subscription, registration and activate.
            reportError(e.normalize().convert())
            onDone()
            return
        }

        when (actionType) {
            ActionTypeParam.MEDIA -> {
                // Subscribes in the handler's scope to the provider's stream of BUTTONS and
                // RADIO_STATUS events.
                subscribe(
                    scope,
                    vehicleProvider.observeEvents(listOf(SubscriptionEvent.BUTTONS, SubscriptionEvent.RADIO_STATUS)),
                )
            }
        }
        vehicle
            .mediaHub()
            .register(this)
        activate()
        onDone()
    }
}
