/*
 * Holds one wall members section as LiveData and passes avatar taps and open-list requests to an
 * optional controller. Each show method picks a singular or plural title by list size and marks
 * see-all visible above four rows. It then posts a MembersData with the formatted total. With no
 * controller, taps and open requests are dropped.
 */
package wall.members

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import app.mediapicker.NumberFormatter
import app.avatar.AvatarWidgetViewModel
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.members.list.MembersFragment

class MembersModel(
    override val id: String = "WALL_EMAIL_DIGEST",
    private val controller: MembersController? = null,
    private val groupKey: String
) : Identifiable {

    private val membersData = MutableLiveData<MembersData>()

    fun getMembersData(): MutableLiveData<MembersData> {
        return this.membersData
    }

    fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
        controller?.onAvatarClick(avatarWidgetVm)
    }

    fun onOpenMembers(data: OpenMembersData) {
        controller?.showMembers(data)
    }

    /**
     * The groupKey parameter, not the constructor property, becomes the section id.
     */
    fun showAdmins(groupKey: String, data: List<MemberItem>, membersCount: Int) {
        val title = if (data.size == 1) R.string.new_group_admin else R.string.new_group_admins
        // See-all shows from five rows up, so four rows hide it; the title check also uses the
        // list size, not membersCount.
        val isSeeAll = data.size > 4

        // postValue may be called off the main thread; if several posts land before delivery,
        // observers see only the last.
        membersData.postValue(
            MembersData(
                groupKey, MembersFragment.MembersType.ADMINS,
                title, data, NumberFormatter.format(membersCount.toLong()), isSeeAll
            )
        )
    }

    /**
     * New app members have no group, so the section id is null.
     */
    fun showNewAppMembers(data: List<MemberItem>, membersCount: Int) {
        val title = if (data.size == 1) R.string.new_app_member else R.string.new_app_members
        val isSeeAll = data.size > 4
        membersData.postValue(
            MembersData(
                null, MembersFragment.MembersType.APP_NEW, title, data,
                NumberFormatter.format(membersCount.toLong()), isSeeAll
            )
        )
    }

    fun showCommunityMembers(groupKey: String, data: List<MemberItem>, membersCount: Int) {
        val title = if (data.size == 1) R.string.community_member else R.string.community_members
        val isSeeAll = data.size > 4
        membersData.postValue(
            MembersData(
                groupKey, MembersFragment.MembersType.GROUP, title, data,
                NumberFormatter.format(membersCount.toLong()), isSeeAll
            )
        )
    }

    fun showNewGroupMembers(groupKey: String, data: List<MemberItem>, membersCount: Int) {
        val title = if (data.size == 1) R.string.new_group_member else R.string.new_group_members
        val isSeeAll = data.size > 4
        membersData.postValue(
            MembersData(
                groupKey, MembersFragment.MembersType.GROUP_NEW, title, data,
                NumberFormatter.format(membersCount.toLong()), isSeeAll
            )
        )
    }
}
