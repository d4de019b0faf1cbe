/*
 * Holds one account's profile header state: identity, avatar, counters, custom values and the
 * flags that show or hide each header control and action. Only email and displayName can be
 * reassigned, and sideInfoVisible alone has a default, true.
 */
package account.header

import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

data class AccountData(
    val id: String,
    var email: String,
    var displayName: String,
    val avatar: ImageFromApi?,
    val friendsCount: Int,
    val postsCount: Int,
    val customUserValues: ArrayList<CustomValue>,
    val followersCount: Int,
    val followedUsersCount: Int,
    val isIgnoreMessagesVisible: Boolean,
    val isProfileVerifiedVisible: Boolean,
    val isThreeDotsVisible: Boolean,
    val sideInfoVisible: Boolean = true,
    val isProfileButtonsVisible: Boolean,
    val isSendMessageVisible: Boolean,
    val isAcceptRequestVisible: Boolean,
    val isAddFriendVisible: Boolean,
    val isCancelRequestVisible: Boolean,
    val isIgnoreRequestVisible: Boolean,
    val isFollowVisible: Boolean,
    val isFriendshipRequestable: Boolean,
    val isFollowed: Boolean
)
