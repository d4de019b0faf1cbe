/*
 * What uiState emits: the screen, the answer VMs by question id and an optional end date.
 */
package poll

import poll.PollWidgetState.SHOW_SELECTION

data class PollWidgetUiData(
    val state: PollWidgetState,
    val questions: Map<Long, PollItemWidgetVM>,
    val endDate: String? = null
) {
    val isSelectionShown: Boolean get() = (state == SHOW_SELECTION)
}
