/*
 * Shows a poll inside a post and keeps it in step with a PollWidgetViewModel. bind attaches two
 * observers under a LifecycleOwner. uiState changes go through updatePoll into renderPoll, which
 * reuses one PollItemView per question key and picks the visible panels from the poll state.
 * enabled changes only shake the message switcher. Taps on the message switcher and the results
 * button call restoreState and refreshState on the model. Nothing renders until bind has stored an
 * owner.
 */
package uk.co.valroro.widgets.poll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import poll.PollItemView
import poll.PollWidgetState
import poll.PollWidgetUiData
import poll.PollWidgetViewModel
import ui.widget.shake
import ui.widget.showChildByEnum
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.value.PollDisplayState
import uk.co.valroro.theme.widget.layout.DFrameLayout
import uk.co.valroro.theme.widget.text.DTextView

class PollWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ViewModelBinder<PollWidgetViewModel> {
    override var vm: PollWidgetViewModel? = null

    private var owner: LifecycleOwner? = null

    /**
     * Last rendered data, compared by equality in updatePoll; unsubscribe does not clear it, so a
     * newly bound model emitting equal data redraws nothing.
     */
    private var poll: PollWidgetUiData? = null
    private val pollObserver = Observer<PollWidgetUiData> { onPollChanged(this, it) }
    private val resultsObserver = Observer<Boolean> { onResultsChanged(this, it) }

    /**
     * Maps each question key to its item view, so later updates rebind existing views instead of
     * recreating them.
     */
    private val optionViews = mutableMapOf<Long, PollItemView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_wall_post_poll, this, true).run {
            findViewById<ViewAnimator>(ViewIds.results_message_switcher)
                .setOnClickListener { onVoteClicked(this@PollWidget, it) }
        }

        findViewById<DFrameLayout>(ViewIds.poll_results_button).setOnClickListener { onResultsClicked(this, it) }
    }

    /**
     * Each handler takes the widget explicitly and does nothing while no model is bound.
     */
    companion object {
        private fun onVoteClicked(widget: PollWidget, view: View) {
            widget.vm?.restoreState()
        }

        private fun onResultsClicked(widget: PollWidget, view: View) {
            widget.vm?.refreshState()
        }

        private fun onPollChanged(widget: PollWidget, poll: PollWidgetUiData?) {
            widget.updatePoll(poll)
        }

        /**
         * The Boolean is ignored, so every emission of enabled triggers the shake whatever its
         * value.
         */
        private fun onResultsChanged(widget: PollWidget, results: Boolean?) {
            widget.updateResultsMessage()
        }
    }

    private fun updateResultsMessage() {
        val message = findViewById<ViewAnimator>(ViewIds.results_message_switcher)

        message.shake()
    }

    @SuppressLint("SetTextI18n")
    private fun renderPoll(owner: LifecycleOwner, poll: PollWidgetUiData) {
        // Keys seen in this pass; a view whose key is absent afterwards belongs to a question that
        // no longer exists.
        val consumedKeys = mutableSetOf<Long>()
        poll.questions.forEach {
            // In order to re-use existed view for the same poll question we will search it via map
            val optionView = optionViews[it.key]?.also { optionView ->
                optionView.unsubscribe()
            } ?: PollItemView(context, null, 0).also { optionView ->
                findViewById<LinearLayout>(ViewIds.poll_options).addView(optionView)
                optionViews[it.key] = optionView
            }
            // A reused view is unsubscribed before this rebind, so it never holds two bindings.
            // New views are appended to poll_options, while reused ones keep their place even if
            // question order changes.
            optionView.bind(owner, it.value)
            consumedKeys += it.key
        }

        // filter copies the stale keys into a list first, so removing entries below does not alter
        // optionViews while it is being iterated.
        val unusedKeys = optionViews.keys.filter { it !in consumedKeys }
        unusedKeys.forEach {
            findViewById<LinearLayout>(ViewIds.poll_options).removeView(optionViews[it])
            optionViews.remove(it)
        }

        // Only SHOW_POLL_HIDDEN_STATUS shows child 1 of poll_switcher and fills the announcement
        // text with the end date. Every other state shows child 0 and picks a message; for
        // example, SHOW_RESULT shows child 0 with VOTED_RESULTS.
        when (poll.state) {
            PollWidgetState.SHOW_SELECTION -> {
                findViewById<ViewSwitcher>(ViewIds.poll_switcher).displayedChild = 0
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).showChildByEnum(PollDisplayState.VOTE_FOR)
            }
            PollWidgetState.SHOW_RESULT -> {
                findViewById<ViewSwitcher>(ViewIds.poll_switcher).displayedChild = 0
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).showChildByEnum(PollDisplayState.VOTED_RESULTS)
            }
            PollWidgetState.SHOW_RESULT_WITH_RETURN -> {
                findViewById<ViewSwitcher>(ViewIds.poll_switcher).displayedChild = 0
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).showChildByEnum(PollDisplayState.CANT_SEE_RESULTS_UNTIL_VOTE)
            }
            PollWidgetState.SHOW_POLL_HIDDEN_STATUS -> {
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).findViewById<DTextView>(ViewIds.poll_results_announced).text =
                    "Results announced\n${poll.endDate}"
                findViewById<ViewSwitcher>(ViewIds.poll_switcher).displayedChild = 1
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).showChildByEnum(PollDisplayState.VOTED_NO_RESULTS)
            }
            PollWidgetState.SHOW_POLL_CLOSED -> {
                findViewById<ViewSwitcher>(ViewIds.poll_switcher).displayedChild = 0
                findViewById<ViewAnimator>(ViewIds.results_message_switcher).showChildByEnum(PollDisplayState.FINISHED)
            }
        }
    }

    /**
     * Drops the previous model's observers first, so only the new model drives this view.
     */
    override fun bind(owner: LifecycleOwner, vm: PollWidgetViewModel) {
        unsubscribe()

        this.vm = vm.also {
            this.owner = owner
            it.uiState.observe(owner, pollObserver)
            it.enabled.observe(owner, resultsObserver)
        }
    }

    private fun updatePoll(poll: PollWidgetUiData?) {
        owner?.let {
            // Null data is ignored and data equal to the last rendered poll is skipped. poll is
            // stored only after renderPoll returns.
            if (poll != null && this.poll != poll) {
                this.renderPoll(it, poll)
                this.poll = poll
            }
        }
    }

    /**
     * Detaches both observers and clears vm, which turns the click handlers into no-ops; owner and
     * poll are kept.
     */
    override fun unsubscribe() {
        vm?.run {
            uiState?.removeObserver(pollObserver)
            enabled?.removeObserver(resultsObserver)
        }
        vm = null
    }
}
