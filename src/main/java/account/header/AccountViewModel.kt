/*
 * Holds one account header's state and relays user actions to an optional listener. Each action
 * method passes this model to the matching AuthorWidgetListener call and does nothing when no
 * listener was given. updateAccount turns raw account and relationship fields into an AccountData
 * of display flags and publishes it on accountLiveData, while updateAvatar publishes a bitmap.
 * Both use setValue, so they must run on the main thread.
 */
package account.header

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import java.util.ArrayList
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.FriendRequest
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

class AccountViewModel(
    override val id: String,
    private val accountController: AuthorWidgetListener?
) : Identifiable {

    /**
     * Typed nullable to match the view's observer, though these methods only store non-null
     * values.
     */
    val accountLiveData = MutableLiveData<AccountData?>()
    val avatarLiveData = MutableLiveData<Bitmap>()

    /**
     * Passing this lets one listener serve many headers and tell which one was tapped.
     */
    fun acceptRequest() {
        accountController?.onAcceptRequest(this)
    }

    fun addAsFriend() {
        accountController?.onAddAsFriend(this)
    }

    fun onAvatarClick() {
        accountController?.onAvatarClick(this)
    }

    fun cancelRequest() {
        accountController?.onCancelRequest(this)
    }

    fun follow() {
        accountController?.onFollow(this)
    }

    fun showFollowers() {
        accountController?.onShowFollowers(this)
    }

    fun showFollowings() {
        accountController?.onShowFollowings(this)
    }

    fun ignoreRequest() {
        accountController?.onIgnoreRequest(this)
    }

    fun block() {
        accountController?.onBlock(this)
    }

    fun ignoreMessages() {
        accountController?.onIgnoreMessages(this)
    }

    fun sendMessage() {
        accountController?.onSendMessage(this)
    }

    fun unfollow() {
        accountController?.onUnfollow(this)
    }

    /**
     * A blocked relationship hides the three-dots menu, the profile buttons, send message and add
     * friend regardless of the other fields.
     */
    fun updateAccount(
        id: String,
        email: String,
        displayName: String,
        avatar: ImageFromApi?,
        isFollowable: Boolean,
        isVerified: Boolean,
        isFollowed: Boolean,
        isFriendshipRequestable: Boolean,
        friendsCount: Int,
        postsCount: Int,
        customUserValues: ArrayList<CustomValue>,
        followersCount: Int,
        followedUsersCount: Int,
        isRelationshipBlocked: Boolean,
        isInteractable: Boolean,
        relationship: Relationship?,
        request: FriendRequest?
    ) {
        // isFriend enables send message and ignore messages and rules out add friend.
        val isFriend = relationship == Relationship.FRIEND
        // Accept is offered only for a pending request whose receiver is this user; cancel below
        // uses the sender instead, so at most one of the two holds for a given request unless both sides
        // resolve to SELF.
        val acceptRequestVisible = request != null && request.state == "pending" && request.receiver?.relationship == Relationship.SELF
        val cancelRequestVisible = request != null && request.state == "pending" && request.sender?.relationship == Relationship.SELF

        // For example, an unblocked, interactable, followable non-friend with no pending request
        // gets follow and add friend shown and send message hidden; a pending request they sent to
        // this user instead shows accept and ignore and hides add friend.
        val accountData = AccountData(
            id,
            email,
            displayName,
            avatar,
            friendsCount,
            postsCount,
            customUserValues,
            followersCount,
            followedUsersCount,
            isIgnoreMessagesVisible = isFriend && isInteractable,
            isProfileVerifiedVisible = isVerified,
            isThreeDotsVisible = !isRelationshipBlocked,
            isFollowVisible = isInteractable && isFollowable,
            isProfileButtonsVisible = !isRelationshipBlocked,
            isSendMessageVisible = (!isRelationshipBlocked && isFriend && isInteractable),
            isAcceptRequestVisible = acceptRequestVisible,
            isAddFriendVisible = !isRelationshipBlocked && (!isFriend && !acceptRequestVisible && !cancelRequestVisible && isFollowable && isInteractable),
            isCancelRequestVisible = cancelRequestVisible,
            isIgnoreRequestVisible = acceptRequestVisible,
            isFriendshipRequestable = isFriendshipRequestable,
            isFollowed = isFollowed
        )

        // setValue delivers at once to active observers such as the header view.
        accountLiveData.setValue(accountData)
    }

    /**
     * The feed's header items fill the header through this form: the current user's own header
     * offers no follow, friend or message buttons; no relationship means no block.
     */
    fun updateAccount(
        id: String,
        email: String,
        displayName: String,
        avatar: ImageFromApi?,
        isFriendshipRequestable: Boolean,
        isVerified: Boolean,
        isFollowed: Boolean,
        isFollowable: Boolean,
        friendsCount: Int,
        postsCount: Int,
        customUserValues: List<CustomValue>,
        followersCount: Int,
        followedUsersCount: Int,
        isCurrentUser: Boolean,
        isQuickAnimation: Boolean,
        relationshipState: Relationship?,
        friendRequest: FriendRequest?
    ) = updateAccount(
        id, email, displayName, avatar, isFollowable, isVerified, isFollowed, isFriendshipRequestable,
        friendsCount, postsCount, ArrayList(customUserValues), followersCount, followedUsersCount,
        isRelationshipBlocked = false,
        isInteractable = !isCurrentUser,
        relationship = relationshipState,
        request = friendRequest
    )

    /**
     * Feeds setBitmap in the header view.
     */
    fun updateAvatar(bitmap: Bitmap) {
        avatarLiveData.setValue(bitmap)
    }
}
