/*
 * A compound author header that inflates its own layout and shows the author's name, date, group,
 * sponsored label and badges from a bound view model's LiveData. bind drops any earlier binding by
 * unsubscribing first, then observes authorData and binds the nested avatar widget. unsubscribe
 * reverses both steps and clears vm.
 */
package uk.co.valroro.widgets.author

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.author.AuthorData
import app.author.AuthorViewModel
import app.author.BadgeTextUtils
import app.mediapicker.TimeFormatter
import app.mediapicker.format
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import java.util.Comparator
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.Badge
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.widgets.avatar.AvatarWidget

class AuthorWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), ViewModelBinder<AuthorViewModel> {
    private val avatar: AvatarWidget
    override var vm: AuthorViewModel? = null
    /**
     * Kept as a single instance so that removeObserver in unsubscribe matches the observer
     * registered in bind.
     */
    private val authorObserver = Observer<AuthorData> { setAuthor(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_author, this, true)
        avatar = findViewById<AvatarWidget>(R.id.post_fan_avatar)
        // Tapping the name reports a tap on the author, as the avatar does, and tapping the group
        // name reports a click to the bound view model; both do nothing when unbound.
        findViewById<DTextView>(ViewIds.postFanName).setOnClickListener { vm?.resetAvatar() }
        findViewById<DTextView>(ViewIds.postFanGroupName).setOnClickListener { vm?.onClick() }
    }

    private fun setAuthor(authorData: AuthorData?) {
        // A null value changes nothing, so the previous author stays on screen.
        authorData?.let {
            findViewById<DTextView>(ViewIds.postFanName).setText(authorData.name)
            findViewById<DTextView>(ViewIds.postFanDate).setText(TimeFormatter.format(context, authorData.publishedAt))
            authorData.groupName?.also {
                findViewById<DTextView>(ViewIds.postFanGroupName).text = it
                // sponsored is compared with true, so null counts as not sponsored. A sponsored
                // post hides the group name and separator even when a group is set.
                findViewById<DTextView>(ViewIds.postFanGroupName).visibility = if (authorData.sponsored == true) View.GONE else View.VISIBLE
                findViewById<DTextView>(ViewIds.postFanGroupSeparator).visibility = if (authorData.sponsored == true) View.GONE else View.VISIBLE
            } ?: run {
                findViewById<DTextView>(ViewIds.postFanGroupName).visibility = View.GONE
                findViewById<DTextView>(ViewIds.postFanGroupSeparator).visibility = View.GONE
            }
            findViewById<DTextView>(ViewIds.postFanDate).visibility = if(authorData.sponsored == true) View.GONE else View.VISIBLE
            findViewById<DTextView>(ViewIds.postFanSponsored).visibility = if(authorData.sponsored == true) View.VISIBLE else View.GONE
            (if (authorData.badgesEnabled) authorData.badges else null)?.let {
                it.sortedWith(BadgePositionComparator())
            }?.let {
                it.take(3)
            }?.also {
                val badgesHighlight = it

                // Runs after the name's setText in the same update, on that same view.
                BadgeTextUtils.appendBadges(
                    findViewById<DTextView>(ViewIds.postFanName),
                    badgesHighlight,
                    badgeSize = 11F
                )
            }
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, vm: AuthorViewModel) {
        // Unsubscribing first keeps a re-bound widget from leaving observers on the old view
        // model.
        unsubscribe()
        this.vm = vm
        vm.authorData.observe(lifecycleOwner, authorObserver)
        avatar.bind(lifecycleOwner, vm.avatarWidget)
    }

    override fun unsubscribe() {
        vm?.authorData?.removeObserver(authorObserver)
        avatar.unsubscribe()
        vm = null
    }

    class BadgePositionComparator : Comparator<Badge> {
        /**
         * sortedWith is stable, so badges with equal positions keep their input order.
         */
        override fun compare(badge: Badge, another: Badge) = compareValues(badge.position, another.position)
    }
}
