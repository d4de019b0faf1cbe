/*
 * Converts the domain badges into BadgeData for BadgesSectionWidget through badgesLiveData, and
 * sends taps back to the listener with itself attached; with a null listener, taps are dropped.
 */
package account.header

import androidx.lifecycle.MutableLiveData
import app.author.getBadgeIconUrl
import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.Badge

/**
 * The profile's badges section: the badges to show, and taps on them forwarded to the listener.
 */
class BadgesViewModel(private val badgeListener: BadgeListener?) : Identifiable {

    override val id: String = "BADGES_SECTION"

    val badgesLiveData = MutableLiveData<List<BadgeData>>()

    fun updateBadges(badges: List<Badge>) {
        // A badge without a name gets an empty one; setting value has to happen on the main
        // thread, as LiveData requires.
        badgesLiveData.value = badges.map { BadgeData(it.name ?: "", it.getBadgeIconUrl(), it.description) }
    }

    fun onBadgeClick(data: BadgeData) {
        badgeListener?.onBadgeClick(this, data)
    }
}
