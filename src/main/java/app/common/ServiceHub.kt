/*
 * Keeps one replaying shared flow per query key in a process-wide instance. The flow is created on
 * first use by either observe or publish. Creation seeds it with LoadingState, so a new key always
 * starts out loading.
 */
package app.common

import app.ui.state.ScheduleUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of the vehicle services per query. A query starts loading; the service that runs it
 * publishes each later state, and every published state reaches the observers. An observer comes
 * in at the state held.
 */
class ServiceHub private constructor() {

    data class ServiceState(val data: ScheduleUiState)

    private val states = ConcurrentHashMap<String, MutableSharedFlow<ServiceState>>()

    fun observe(query: String): Flow<ServiceState> = state(query)

    fun publish(query: String, data: ScheduleUiState) {
        state(query).tryEmit(ServiceState(data))
    }

    /**
     * computeIfAbsent is atomic, so concurrent first calls for one key share a single flow, and
     * the seed is emitted only once.
     */
    private fun state(query: String) = states.computeIfAbsent(query) {
        // replay = 1 hands a new observer only the latest state. The unbounded extra buffer lets
        // tryEmit succeed without suspending, so publish drops no state for a slow observer.
        MutableSharedFlow<ServiceState>(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
            .apply { tryEmit(ServiceState(ScheduleUiState.LoadingState)) }
    }

    companion object {
        private val instance = ServiceHub()

        fun getInstance(): ServiceHub = instance
    }
}
