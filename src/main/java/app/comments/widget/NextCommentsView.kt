/*
 * A FrameLayout that inflates the load-more layout and sends taps to its bound NextCommentsVM. It
 * mirrors that view model's LiveData: the count is formatted into the button label, and the
 * loading flag swaps the button for a progress bar. Observers are attached in bind and detached in
 * unsubscribe, which also clears vm so later taps do nothing.
 */
package app.comments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import app.scope.nonNullObserver
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.setGone

class NextCommentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<NextCommentsVM> {

    override var vm : NextCommentsVM? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.load_more_comments, this, true)
        // This is the label before any count arrives. setCount replaces it with a version that
        // includes the number.
        findViewById<DTextView>(ViewIds.view_previous_comments_button).text = context.getString(R.string.view_next_comments)
        setOnClickListener {
            vm?.loadMore()
        }
    }

    private fun setCount(counter: Int) {
      // The count is passed as a string argument to the string resource.
      findViewById<DTextView>(ViewIds.view_previous_comments_button).text = context.getString(R.string.view_next_comments, counter.toString())
    }

    /**
     * The button and the progress bar get opposite flags, so they switch together.
     */
    fun loaderVisibility(loaderVisible: Boolean) {
        findViewById<DTextView>(ViewIds.view_previous_comments_button).run {
            setGone(this, loaderVisible)
        }
        findViewById<ProgressBar>(ViewIds.view_previous_comments_button_progress).run {
            setGone(this, !loaderVisible)
        }
    }

    /**
     * The observers are held as fields so that unsubscribe can remove the same instances that bind
     * attached.
     */
    private val loaderObserver : Observer<Boolean> = nonNullObserver(::loaderVisibility)
    private val countObserver : Observer<Int> = nonNullObserver(::setCount)

    /**
     * Call unsubscribe before binding a different view model. This method only attaches to the new
     * one, so the old view model keeps these observers.
     */
    override fun bind(lifecycleOwner: LifecycleOwner, vm: NextCommentsVM) {
        this.vm = vm
            with(vm) {
                loadingState.observe(lifecycleOwner, loaderObserver)
                countState.observe(lifecycleOwner, countObserver)
            }
    }

    override fun unsubscribe() {
        vm?.loadingState?.removeObserver(loaderObserver)
        vm?.countState?.removeObserver(countObserver)
        this.vm = null
    }


}
