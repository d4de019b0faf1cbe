/*
 * Renders a poll post from a PollViewModel. bind subscribes to pollData and resultsChanged under a
 * lifecycle owner. Data emissions pass through updateData, which skips nulls and unchanged data
 * before bindData runs. bindData keeps one option view per option id and switches the two
 * animators to match the poll's state. Results emissions call showResultsMessage, and taps on the
 * results message and the poll layout go to whichever view model is bound when they happen.
 */
package uk.co.valroro.domain.v2.components.poll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import app.platform.core.domain.feed.binding.BindableView
import app.platform.core.domain.feed.components.poll.PollData
import app.platform.core.domain.feed.components.poll.PollOptionView
import app.platform.core.domain.feed.components.poll.PollViewModel
import app.platform.core.domain.feed.components.poll.PollViewState
import app.platform.core.extensions.resetDisplay
import app.platform.core.extensions.setDisplayState
import arch.lifecycle.LifecycleOwner
import arch.lifecycle.MediaObserver
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.value.PollDisplayState
import uk.co.valroro.theme.widget.layout.DFrameLayout
import uk.co.valroro.theme.widget.text.DTextView

class PollWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BindableView<PollViewModel> {

    override var vm: PollViewModel? = null

    init {
        val widget = LayoutInflater.from(context).inflate(R.layout.widget_wall_post_poll, this, true)
        widget.findViewById<ViewAnimator>(R.id.results_message_switcher).setOnClickListener {
            this.vm?.onResultsClicked()
        }
        findViewById<DFrameLayout>(R.id.pollLayout).setOnClickListener {
            this.vm?.onPollClicked()
        }
    }

    /**
     * Option views by option id, matching the children of pollOptionsContainer so updates reuse
     * views rather than rebuild the list.
     */
    private val optionViews = mutableMapOf<Long, PollOptionView>()

    companion object {
        private fun onResultsChanged(widget: PollWidget) {
            widget.showResultsMessage()
        }

        private fun onDataChanged(widget: PollWidget, data: PollData?) {
            widget.updateData(data)
        }
    }

    fun showResultsMessage() {
        findViewById<ViewAnimator>(R.id.results_message_switcher).resetDisplay()
    }

    @SuppressLint("SetTextI18n")
    fun bindData(owner: LifecycleOwner, data: PollData) {
        // Ids seen in this update. Example: with views for 1, 2, 3 and new options 2, 4, view 2 is
        // rebound in place, a view for 4 is appended, and views 1 and 3 are removed.
        val newViews = mutableSetOf<Long>()
        // Reuse the view of a known option, otherwise create and add a new one
        data.options.forEach { (id, optionData) ->
            val optionView = optionViews[id]?.apply {
                // Detaches the reused view from its old option data before it is bound again.
                unsubscribe()
            } ?: run {
                val optionView = PollOptionView(context)
                findViewById<LinearLayout>(R.id.pollOptionsContainer).addView(optionView)
                optionViews[id] = optionView
                optionView
            }
            optionView.bind(owner, optionData)
            newViews.add(id)
        }
        // Drop the views of options that are no longer part of the poll
        optionViews.keys
            .filter { !newViews.contains(it) }
            .forEach { id ->
                findViewById<LinearLayout>(R.id.pollOptionsContainer).removeView(optionViews[id])
                // filter already copied the stale ids into a new list, so removing from the map
                // here does not disturb the iteration.
                optionViews.remove(id)
            }

        // Only the hidden-status state shows child 1 of poll_view_switcher; the other listed
        // states show child 0, and any unlisted state leaves both switchers as they were.
        when (data.state) {
            PollViewState.SHOW_SELECTION -> {
                findViewById<ViewSwitcher>(R.id.poll_view_switcher).displayedChild = 0
                findViewById<ViewAnimator>(R.id.results_message_switcher).setDisplayState(PollDisplayState.VOTE_FOR)
            }
            PollViewState.SHOW_RESULT -> {
                findViewById<ViewSwitcher>(R.id.poll_view_switcher).displayedChild = 0
                findViewById<ViewAnimator>(R.id.results_message_switcher).setDisplayState(PollDisplayState.VOTED_RESULTS)
            }
            PollViewState.SHOW_RESULT_WITH_RETURN -> {
                findViewById<ViewSwitcher>(R.id.poll_view_switcher).displayedChild = 0
                findViewById<ViewAnimator>(R.id.results_message_switcher).setDisplayState(PollDisplayState.CANT_SEE_RESULTS_UNTIL_VOTE)
            }
            PollViewState.SHOW_POLL_HIDDEN_STATUS -> {
                // The announcement text is written only in this state.
                findViewById<ViewAnimator>(R.id.results_message_switcher).findViewById<DTextView>(R.id.poll_results_announced).text =
                        "Results announced\n" + data.announcement
                findViewById<ViewSwitcher>(R.id.poll_view_switcher).displayedChild = 1
                findViewById<ViewAnimator>(R.id.results_message_switcher).setDisplayState(PollDisplayState.VOTED_NO_RESULTS)
            }
            PollViewState.SHOW_POLL_CLOSED -> {
                findViewById<ViewSwitcher>(R.id.poll_view_switcher).displayedChild = 0
                findViewById<ViewAnimator>(R.id.results_message_switcher).setDisplayState(PollDisplayState.FINISHED)
            }
            else -> {
            }
        }
    }

    private val dataObserver = object : MediaObserver<PollData?> {
        override fun onChanged(value: PollData?) {
            onDataChanged(this@PollWidget, value)
        }
    }

    private val resultsObserver = object : MediaObserver<Boolean> {
        // The Boolean, even null, is ignored: every emission calls showResultsMessage.
        override fun onChanged(value: Boolean?) {
            Companion.onResultsChanged(this@PollWidget)
        }
    }

    override fun bind(owner: LifecycleOwner, vm: PollViewModel) {
        // Removes observers from the previous view model so the widget never follows two at once.
        unsubscribe()
        this.vm = vm
        // Set before observing, since updateData returns early while owner is null.
        this.owner = owner
        vm.pollData.observe(owner, dataObserver)
        vm.resultsChanged.observe(owner, resultsObserver)
    }

    var owner: LifecycleOwner? = null

    var data: PollData? = null

    fun updateData(data: PollData?) {
        val owner = owner ?: return
        if (data == null) {
            return
        }

        // Compared with equals: an emission equal to the stored data rebuilds nothing, and data is
        // stored only after bindData completes.
        if (this.data != data) {
            bindData(owner, data)
            this.data = data
        }
    }

    override fun unsubscribe() {
        // Removes both observers from the current view model; owner and data are kept.
        vm?.pollData?.removeObserver(dataObserver)
        vm?.resultsChanged?.removeObserver(resultsObserver)
        vm = null
    }
}
