/*
 * Shows a clickable row that asks a LoadMoreViewModel for more comments and reflects that view
 * model's state. bind stores the view model and observes its loading and count LiveData for the
 * owner's lifecycle. A click is forwarded to requestMore. unsubscribe detaches the same observer
 * instances and drops the view model, so later clicks do nothing.
 */
package app.comments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import app.scope.ViewModelBinder
import app.scope.nonNullObserver
import app.ui.resources.ViewIds
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class LoadMoreCommentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<LoadMoreViewModel> {

    override var vm: LoadMoreViewModel? = null

    init {
        // The row fills the parent's width and wraps the height of the layout inflated into it
        // just below.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.load_more_comments, this, true)

        setOnClickListener { handleClick(it) }
    }

    /**
     * The observers are kept in fields so that unsubscribe removes exactly the instances that bind
     * registered.
     */
    private val loaderVisibilityObserver = nonNullObserver(::loaderVisibility)
    private val countObserver = nonNullObserver(::setCount)

    override fun bind(owner: LifecycleOwner, vm: LoadMoreViewModel) {
        this.vm = vm
        vm.loadingLiveData.observe(owner, loaderVisibilityObserver)
        vm.countLiveData.observe(owner, countObserver)
    }

    override fun unsubscribe() {
        vm?.loadingLiveData?.removeObserver(loaderVisibilityObserver)
        vm?.countLiveData?.removeObserver(countObserver)
        vm = null
    }

    private fun handleClick(view: View?) = vm?.requestMore()

    /**
     * The count is converted to a string before it is formatted into the resource text.
     */
    private fun setCount(count: Int) {
        findViewById<DTextView>(ViewIds.viewPreviousCommentsButton)
            .setText(context.getString(R.string.view_n_previous_comments, count.toString()))
    }

    /**
     * The flag goes to the button text and its negation to the progress bar, so the two always
     * toggle in opposition.
     */
    fun loaderVisibility(visible: Boolean) {
        findViewById<DTextView>(ViewIds.viewPreviousCommentsButton).setGone(visible)
        findViewById<ProgressBar>(ViewIds.viewPreviousCommentsButtonProgress).setGone(!visible)
    }

}
