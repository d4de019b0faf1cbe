/*
 * Shows the BadgeData list of a BadgesViewModel as a horizontal row of text views, one per badge
 * name, rebuilt from scratch on each emission. bind first undoes any earlier binding, then
 * observes badgesLiveData for the owner. A tap hands the tapped BadgeData to whichever model is
 * bound at that moment.
 */
package account.header

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder

/**
 * The profile's badges in a row, each by its name; a tap tells the view model which badge.
 */
class BadgesSectionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewModelBinder<BadgesViewModel> {

    override var vm: BadgesViewModel? = null

    private val observer = Observer<List<BadgeData>> { showBadges(it ?: emptyList()) }

    init {
        orientation = HORIZONTAL
    }

    private fun showBadges(badges: List<BadgeData>) {
        removeAllViews()
        badges.forEach { badge ->
            addView(TextView(context).apply {
                text = badge.name
                setOnClickListener { vm?.onBadgeClick(badge) }
            })
        }
    }

    override fun bind(owner: LifecycleOwner, vm: BadgesViewModel) {
        // Removing the old observer first stops LiveData from refusing the reused observer under a
        // different owner.
        unsubscribe()
        this.vm = vm
        vm.badgesLiveData.observe(owner, observer)
    }

    override fun unsubscribe() {
        vm?.badgesLiveData?.removeObserver(observer)
        vm = null
    }
}
