package account.header

import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

/**
 * Only email and displayName are mutable; the counts and the visibility flags are fixed once the
 * object is built.
 */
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
    val ignoreMessagesVisible: Boolean,
    val profileVerifiedVisible: Boolean,
    val threeDotsVisible: Boolean,
    val sideInfoVisible: Boolean,
    val profileButtonsVisible: Boolean,
    val sendMessageVisible: Boolean,
    val acceptRequestVisible: Boolean,
    val addFriendVisible: Boolean,
    val cancelRequestVisible: Boolean,
    val ignoreRequestVisible: Boolean,
    val followVisible: Boolean,
    val followed: Boolean
)
