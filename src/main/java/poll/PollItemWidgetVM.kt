/*
 * Holds one poll answer's state and publishes it as PollItemViewData through LiveData for
 * PollItemView. setupQuestion must come first. Until then publishState emits nothing, and vote and
 * onVoted do nothing. The results flag can be toggled at any time and goes into the next publish.
 */
package poll

import androidx.lifecycle.MutableLiveData
import app.poll.QuestionModel

/**
 * As a data class, its equals and hashCode use only the voted callback.
 */
data class PollItemWidgetVM(private val voted: (QuestionModel) -> Unit) {

    private val liveData = MutableLiveData<PollItemViewData>()
    private var showingResults: Boolean = false

    private var question: QuestionModel? = null
    private var percent: Int = 0


    fun observe() = liveData


    fun vote() {
        question?.also { voted(it) }
    }

    fun setupQuestion(question: QuestionModel, percent: Int) {

        this.question = question
        this.percent = percent
        publishState()
    }

    fun showResultState() {
        showingResults = true
        publishState()
    }

    fun hideResultState() {
        showingResults = false
        publishState()
    }

    private fun publishState() {
        question?.let {
            liveData.value = PollItemViewData(content = it.question,
                                              voted = it.voted,
                                              percent = percent,
                                              showResults = showingResults
            )
        }
      }

    fun onVoted() {
        question?.also { voted(it) }
    }



}
