package app.sdk.feature.media.support.connection

import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.exception.ErrorCatalog
import app.sdk.core.common.exception.logging.Logging
import app.sdk.core.common.result.Outcome
import app.sdk.feature.media.Vehicle
import com.inetpsa.pims.vehiclemedia.utils.SubscriptionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The vehicle a command acts on, or the not-connected error when its source is none. */
fun resolve(command: BaseCommand): Outcome<Vehicle> =
    (command.sourceReference()?.get() as? Vehicle)?.let { Outcome.Success(it) }
        ?: Outcome.Failure(ErrorCatalog.vehicleNotConnected())

/** Collects the vehicle's events in [scope] until it ends. */
fun subscribe(scope: CoroutineScope, events: Flow<SubscriptionEvent>): Job =
    events.onEach { Logging.debug("event: $it") }.launchIn(scope)
