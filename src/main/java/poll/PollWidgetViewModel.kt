/*
 * Drives a whole poll widget. setPoll builds one PollItemWidgetVM per question, keyed by question
 * id. updateState asks resolveState for a PollWidgetState, then posts a PollWidgetUiData to
 * uiState and switches every answer VM between selection and results. Votes come back from the
 * answer VMs into voted, which forwards them to the PollVoteListener only while the selection
 * screen shows. updateState, applyVoteResponse and voted do nothing until setPoll has run.
 */
package poll

import androidx.lifecycle.MutableLiveData
import poll.PollWidgetState.SHOW_POLL_CLOSED
import poll.PollWidgetState.SHOW_POLL_HIDDEN_STATUS
import poll.PollWidgetState.SHOW_RESULT
import poll.PollWidgetState.SHOW_RESULT_WITH_RETURN
import poll.PollWidgetState.SHOW_SELECTION
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import app.poll.PollModel
import app.identity.Identifiable
import app.poll.QuestionModel

    class PollWidgetViewModel(private val controller: PollVoteListener? = null) : Identifiable {

        /**
         * The poll's id, empty before a poll is set.
         */
        override val id: String
            get() = poll?.id?.toString() ?: ""

        var poll: PollModel? = null
            private set

        /**
         * Each emitted value holds the questionItems map itself, not a copy, so a later setPoll
         * also changes the map that earlier values see.
         */
        val uiState = MutableLiveData<PollWidgetUiData>()

        val enabled = MutableLiveData<Boolean>()

        val questionItems = mutableMapOf<Long, PollItemWidgetVM>()

        fun refreshState() {
            // With showResult false, resolveState gives SHOW_SELECTION for every open poll and
            // SHOW_POLL_CLOSED for a closed one.
            updateState(showResult = false)
        }

        private fun resolveState(poll: PollModel, showResult: Boolean): PollWidgetState {
            val isVoted = poll.isVoted
            val isChanged = poll.canChangeVote

            // The branches are checked in order. For example, a voted, open, not pending poll
            // whose vote cannot change gives SHOW_RESULT_WITH_RETURN when showResult is true.
            // SHOW_RESULT is reached only by an unvoted pending poll with showResult true.
            return if (poll.isClosed) SHOW_POLL_CLOSED
            else if (isVoted && !poll.isClosed && poll.isPending) {
                if (showResult) SHOW_POLL_HIDDEN_STATUS
                else SHOW_SELECTION
            }
            else if (isVoted && poll.isClosed.not() && !poll.isPending) {
                if (isChanged.not() && showResult)
                    SHOW_RESULT_WITH_RETURN
                else SHOW_SELECTION
            }
            else if (isChanged && !poll.isPending) SHOW_SELECTION
            else if (isVoted.not() && isChanged.not() && !poll.isPending && showResult)
                SHOW_RESULT_WITH_RETURN
            else if (showResult) SHOW_RESULT
            else SHOW_SELECTION
        }

        fun applyVoteResponse(result: PollVoteResponseDto) {
            poll?.let { poll ->
                poll.updateQuestions(result.poll.questions)
                poll.questions.forEach { question ->
                    questionItems[question.id]?.setupQuestion(question, poll.getPercent(question))
                }
                updateState(true)
            }
        }

        fun restoreState() {
            uiState.value?.let { state ->
                updateState(state.state != SHOW_RESULT && state.state != SHOW_RESULT_WITH_RETURN)
                // Tests the state captured before updateState ran, which is the screen being left.
                if (state.state == SHOW_POLL_CLOSED || state.state == SHOW_POLL_HIDDEN_STATUS) enabled.value = true

            }
        }

        fun setPoll(poll: PollModel) {
            this.poll = poll

            questionItems.clear()
            poll.questions.forEach { question ->
                val questionId = question.id
                questionItems[questionId] = PollItemWidgetVM(this::voted).apply {
                    setupQuestion(question, poll.getPercent(question))
                }
            }
            // A pending poll starts with showResult true, which gives SHOW_POLL_HIDDEN_STATUS if
            // voted and SHOW_RESULT if not.
            updateState(poll.isPending)
        }

        fun showHiddenStatus() {
            uiState.value = PollWidgetUiData(SHOW_POLL_HIDDEN_STATUS, questionItems, poll?.endDate)
        }

        fun showClosed() {
            uiState.value = PollWidgetUiData(SHOW_POLL_CLOSED, questionItems, null)
            showAllResults()
        }

        fun showAllResults() {
            questionItems.values.forEach(PollItemWidgetVM::showResultState)
        }

        fun hideAllResults() {
            questionItems.values.forEach(PollItemWidgetVM::hideResultState)
        }

        fun showResultState() {
            uiState.value = PollWidgetUiData(SHOW_RESULT, questionItems)
            showAllResults()
        }

        fun showResultWithReturn() {
            uiState.value = PollWidgetUiData(SHOW_RESULT_WITH_RETURN, questionItems)
            showAllResults()
        }

        fun showSelectionState() {
            uiState.value = PollWidgetUiData(SHOW_SELECTION, questionItems)
            hideAllResults()
        }

        private fun updateState(showResult: Boolean) {
            poll?.let { poll ->
                when (resolveState(poll, showResult)) {
                    SHOW_SELECTION -> showSelectionState()
                    SHOW_RESULT -> showResultState()
                    SHOW_RESULT_WITH_RETURN -> showResultWithReturn()
                    SHOW_POLL_HIDDEN_STATUS -> showHiddenStatus()
                    SHOW_POLL_CLOSED -> showClosed()
                }
            }
        }


        private fun voted(question: QuestionModel) {
            poll?.let {
                // From any screen other than selection, a vote only sets enabled. A null
                // controller drops the vote.
                if (uiState.value?.isSelectionShown == true) {
                    controller?.onPollVote(this, question.id)
                } else {
                    enabled.value = true
                }
            }
        }

}
