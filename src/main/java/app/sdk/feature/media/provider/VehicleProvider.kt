/*
 * Lets a command observe the vehicle's subscription events as a Flow and fetch its media data
 * once, suspending, with the outcome wrapped in a CommandResult.
 */
package app.sdk.feature.media.provider

import app.sdk.feature.media.result.CommandResult
import com.inetpsa.pims.vehiclemedia.utils.SubscriptionEvent
import kotlinx.coroutines.flow.Flow

/**
 * The vehicle's media data and events, supplied by the command's caller.
 */
interface VehicleProvider {

    fun observeEvents(events: List<SubscriptionEvent>): Flow<SubscriptionEvent>

    suspend fun fetchMediaData(): CommandResult<Any?>
}
