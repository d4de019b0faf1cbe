/*
 * Callbacks from member rows: see-all taps with list id and type, and avatar taps.
 */
package wall.members

import app.avatar.AvatarWidgetViewModel
import uk.co.valroro.domain.members.list.MembersFragment

interface MembersClickListener {
    fun onSeeAllClicked(id: String?, type: MembersFragment.MembersType)
    fun onAvatarClicked(avatarWidgetVm: AvatarWidgetViewModel)
}
