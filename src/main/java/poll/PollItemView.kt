/*
 * Shows one poll answer on a two-page switcher. Page 0 lets the user pick the answer, and page 1
 * shows its text, percentage and bar. bind attaches the view to a PollItemWidgetVM and observes
 * its LiveData. Each PollItemViewData it emits goes through renderData, which picks a page and
 * refills it. Clicks go back to the VM, which passes its question to the callback it was built
 * with.
 */
package poll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import ui.style.viewComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.chart.DBarChartView
import uk.co.valroro.theme.widget.image.DViewSwitcher
import uk.co.valroro.theme.widget.text.DTextView

class PollItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr),
    ViewModelBinder<PollItemWidgetVM>
{

    /**
     * Kept as one instance so that removeObserver in unsubscribe matches the observer that bind
     * added.
     */
    private val onDataUpdated = Observer<PollItemViewData> { renderData(it) }


    override var vm: PollItemWidgetVM? = null

    override fun bind(owner: LifecycleOwner, vm: PollItemWidgetVM) {
        // Detaches from any earlier VM first, so a reused view stops taking updates from the VM it
        // no longer shows.
        unsubscribe()
        this.vm = vm
        vm.observe().observe(owner, onDataUpdated)
    }

    override fun unsubscribe() {
        vm?.observe()?.removeObserver(onDataUpdated)
        vm = null
    }

    init {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.poll_item, this, true)

        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).setOnClickListener(::showResult)

    }


    private fun showResult(view: View) {
        vm?.run { onVoted() }
    }



    private fun renderData(pollItemViewData: PollItemViewData?) {
        pollItemViewData?.run {
            if (!showResults)
                showSelectionView(pollItemViewData)
            else if (showResults)
                showResultsView(pollItemViewData)
        }
    }

    /**
     * This and onVoteResultsClicked both end in the VM's callback with its current question.
     * Nothing happens while the view is unbound or before the VM has a question.
     */
    private fun onVoteSelected(view: View) {
        vm?.run { vote() }
    }

    private fun onVoteResultsClicked(view: View) {
        vm?.run { onVoted() }
    }

    private fun onHighlightVoteButtonClicked(view: View) {
        // Clicks on the vote button while results are shown are ignored.
    }

    /**
     * Looks up a named colour in the theme manager that viewComponent gives for this view. The two
     * getters below call it on each access, so they cache nothing.
     */
    fun getThemeColour(id: String): Int {
        val themeValues = viewComponent(this)
        return  themeValues.getTextColour(id)
    }

    private val poll_highlight_colour: Int get() = getThemeColour("post_tint")


    private val poll_vote_button_text: Int get() = getThemeColour("post_text")


    @SuppressLint("SetTextI18n")
    private fun showResultsView(data: PollItemViewData) {

        // The percent is shown as plain text with a percent sign, for example 42 gives "42%". The
        // same number drives the bar chart.
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollPercent).setText("${data.percent}%")
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollResultContent).setText(data.content)
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DBarChartView>(ViewIds.pollBarChart).setPercent(data.percent)

        // Every render sets the listeners of both views again, so the page shown last decides
        // their handlers.
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<RelativeLayout>(ViewIds.pollResultLayout).setOnClickListener(::onVoteSelected)
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setOnClickListener(::onHighlightVoteButtonClicked)

        // Index 1 is the results page. It is set only when another page is showing.
        if (findViewById<DViewSwitcher>(ViewIds.pollSwitcher).displayedChild != 1) {
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).displayedChild = 1
        }
    }


    private fun showSelectionView(data: PollItemViewData) {

        if (findViewById<DViewSwitcher>(ViewIds.pollSwitcher).displayedChild != 0) {
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).displayedChild = 0
        }
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setText(data.content)
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setOnClickListener(::onVoteResultsClicked)
        findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<RelativeLayout>(ViewIds.pollResultLayout).setOnClickListener(::onBackgroundClick)
        // A voted answer gets the theme's post_tint background with white text. Otherwise the
        // background is transparent and the text uses post_text.
        if (data.voted) {
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setBackgroundColor(poll_highlight_colour)
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setTextColor(Color.WHITE)
        } else {
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setBackgroundColor(Color.TRANSPARENT)
            findViewById<DViewSwitcher>(ViewIds.pollSwitcher).findViewById<DTextView>(ViewIds.pollVoteButton).setTextColor(poll_vote_button_text)
        }

    }

    private fun onBackgroundClick(view: View) {
        // Clicks on the result layout while the selection is shown are ignored.
    }


}

// The theme's colour of that name, as the poll's text and highlight use it.
private fun app.theme.ThemeManager.getTextColour(id: String): Int = getColorByName(id)

private fun ui.widget.PercentageView.setPercent(value: Int) {
    percent = value
}
