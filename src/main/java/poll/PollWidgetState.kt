/*
 * The screen a poll widget shows, as resolveState picks it.
 */
package poll

enum class PollWidgetState {
    SHOW_SELECTION,
    SHOW_RESULT,
    SHOW_RESULT_WITH_RETURN,
    SHOW_POLL_HIDDEN_STATUS,
    SHOW_POLL_CLOSED
}
