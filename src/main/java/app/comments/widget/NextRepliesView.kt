/*
 * A FrameLayout for loading more replies that reuses the load-more comments layout. Its label is
 * indented, and taps go to the bound NextRepliesVM. It mirrors the view model's loading flag,
 * which swaps the button for a progress bar, and its count, which is formatted into the label.
 * bind attaches the observers, and unsubscribe detaches the same instances and clears vm so later
 * taps do nothing.
 */
package app.comments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import app.mentions.ui.dpToPx
import app.scope.ViewModelBinder
import app.scope.nonNullObserver
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.setGone

class NextRepliesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<NextRepliesVM> {

    override var vm : NextRepliesVM? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.load_more_comments, this, true)
        findViewById<DTextView>(ViewIds.view_previous_comments_button).text = context.getString(R.string.view_next_replies)
        (findViewById<DTextView>(ViewIds.view_previous_comments_button ).layoutParams as RelativeLayout.LayoutParams).leftMargin = dpToPx(56).toInt()
        setOnClickListener {
            vm?.loadMore()
        }
    }
 /**
  * This is declared after init, which is fine because only bind and unsubscribe use it.
  */
 private val countObserver = nonNullObserver<Int> ( ::setCount )
    private fun setCount(counter: Int) {
      // The count is passed as a string argument to the replies string resource.
      findViewById<DTextView>(ViewIds.view_previous_comments_button).text = context.getString(R.string.view_next_replies, counter.toString())
    }

 private val loaderObserver = nonNullObserver<Boolean>(::loaderVisibility)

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
     * Call unsubscribe before binding another view model, because this method does not detach
     * observers from the previous one.
     */
    override fun bind(lifecycleOwner: LifecycleOwner, vm: NextRepliesVM) {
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
