package app.common

import app.ui.state.ScheduleUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of the vehicle services per query. A query starts loading; the service that runs it
 * publishes each later state.
 */
class ServiceHub private constructor() {

    data class ServiceState(val data: ScheduleUiState)

    private val states = ConcurrentHashMap<String, MutableStateFlow<ServiceState>>()

    fun observe(query: String): StateFlow<ServiceState> = state(query)

    fun publish(query: String, data: ScheduleUiState) {
        state(query).value = ServiceState(data)
    }

    private fun state(query: String) =
        states.computeIfAbsent(query) { MutableStateFlow(ServiceState(ScheduleUiState.LoadingState)) }

    companion object {
        private val instance = ServiceHub()

        fun getInstance(): ServiceHub = instance
    }
}
