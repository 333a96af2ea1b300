/*
 * Loading and success are stateless singletons; only the error state carries a message, which may
 * be null.
 */
package app.ui.state

/** The state of the charge-schedule service. */
sealed class ScheduleUiState {

    object LoadingState : ScheduleUiState()

    object SuccessState : ScheduleUiState()

    data class ErrorState(val message: String?) : ScheduleUiState()
}
