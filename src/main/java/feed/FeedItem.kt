/*
 * Models every kind of feed entry as a subtype of one sealed class. Each subtype wraps a single
 * view model and returns it from viewModel(). Wall, loading and group items take their id from
 * that view model. The other subtypes use a fixed string, so the adapter's id-based diff sees at
 * most one distinct identity for each of them. The two account header items also change their
 * wrapped view model in place, and the private extension properties at the end rename Account and
 * Friend fields so both update calls read alike.
 */
package feed

import android.graphics.Bitmap
import account.header.AccountViewModel
import account.header.BadgesViewModel
import account.header.CustomFieldsViewModel
import app.adapter.AdapterItem
import app.emaildigest.EmailDigestWallWidgetVM
import app.identity.Identifiable
import app.loading.LoadingWidgetVM
import wall.members.MembersModel
import app.wall.WallPostVM
import app.evrevan.InviteViewModel
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto
import ui.grouplist.HorizontalGroupListViewModel

/**
 * The id is fixed at construction. For the subtypes that copy it from their view model, it does
 * not follow any later change to that view model's id.
 */
sealed class FeedItem(override val id: String) : Identifiable, AdapterItem {

    /**
     * viewModel() is typed as WallPostVM, so callers such as the adapter's diff can read
     * isProcessing without a cast.
     */
    class WallItem(val wallWidget: WallPostVM) : FeedItem(wallWidget.id) {
        override fun viewModel(): WallPostVM = wallWidget

        val wallPostVM: WallPostVM
            get() = wallWidget
    }
    class LoadingItem(val loadingWidget: LoadingWidgetVM) : FeedItem(loadingWidget.id) {
        override fun viewModel(): Identifiable = loadingWidget
    }
    class HorizontalGroupItem(val horizontalGroupListWidgetVM: HorizontalGroupListViewModel) : FeedItem(horizontalGroupListWidgetVM.id) {
        override fun viewModel(): Identifiable = horizontalGroupListWidgetVM
    }
    /**
     * Every instance has the id "ACCOUNT_HEADER". The adapter's diff still never treats two header
     * items as the same.
     */
    class AccountHeaderItem(val accountWidgetVM: AccountViewModel) : FeedItem("ACCOUNT_HEADER") {

        override fun viewModel(): Identifiable = accountWidgetVM

        /**
         * This mutates the shared view model rather than creating a new item, so the FeedItem
         * instance and its id stay unchanged.
         */
        fun updateAvatar(bitmap: Bitmap) {
            this.accountWidgetVM.updateAvatar(bitmap)
        }

        /**
         * Passes the account's own fields, with no relationship state and no friend request. The
         * currentUser flag is passed on only as isQuickAnimation.
         */
        fun updateAccount(account: Account, currentUser: Boolean) {
            this.accountWidgetVM.updateAccount(
                    account.id, account.email,
                    account.displayName, account.avatar,
                    account.isAcceptsFriendRequests,
                    account.isVerified,
                    account.isFollowed,
                    account.isFollowable,
                    account.friendsCount,
                    account.postsCount,
                    account.customUserValues,
                    account.followersCount,
                    account.followingCount,
                    isCurrentUser = true, isQuickAnimation = currentUser,
                    relationshipState = null,
                    friendRequest = null)
        }

        /**
         * Passes isCurrentUser as false. friendship may be null, in which case relationshipState
         * is null as well.
         */
        fun updateFriend(account: Friend, currentUser: Boolean) {
            val friendShip = account.friendship
            this.accountWidgetVM.updateAccount(
                    account.id, account.displayName,
                    account.displayName, account.avatar,
                    account.isAcceptsFriendsRequests,
                    account.isVerified,
                    account.isFollowed,
                    account.isFollowable,
                    account.friendsCount,
                    account.postsCount,
                    account.customUserValues,
                    account.followersCount,
                    account.followingCount,
                    isCurrentUser = false,
                    isQuickAnimation = currentUser,
                    relationshipState = friendShip?.relationship,
                    friendRequest = account.friendRequest)
        }

    }

    class AccountHeaderFieldsItem(val customFieldsWidgetVM: CustomFieldsViewModel) : FeedItem("ACCOUNT_HEADER_FIELDS") {

        override fun viewModel(): Identifiable = customFieldsWidgetVM

        /**
         * Rebuilds the custom fields from the given fields, values and optional url icons, all
         * inside the view model.
         */
        fun updateFields(fields: ArrayList<CustomUserField>, values: ArrayList<CustomValue>, urlIcons: UrlIconsDto?) {
            customFieldsWidgetVM.buildFields(fields, values, urlIcons)
        }

    }

    /**
     * The id "INVITE_WALL" is fixed, like the ids of the remaining subtypes below, so each of
     * these kinds keeps one stable identity across updates.
     */
    class InviteWallItem(val inviteWallWidgetVM: InviteViewModel) : FeedItem("INVITE_WALL") {
        override fun viewModel(): Identifiable = inviteWallWidgetVM
    }

    class EmailDigestItem(val emailDigestWallWidgetVM: EmailDigestWallWidgetVM) : FeedItem("WALL_EMAIL_DIGEST") {
        override fun viewModel(): EmailDigestWallWidgetVM = emailDigestWallWidgetVM
    }

    class BadgesSectionItem(val badgesSectionWidgetVM: BadgesViewModel) : FeedItem("BADGES_SECTION") {
        override fun viewModel(): BadgesViewModel = badgesSectionWidgetVM
    }

    class MembersCardItem(val membersCardWidgetVM: MembersModel) : FeedItem("WALL_MEMBERS_COMPONENT") {
        override fun viewModel(): MembersModel = membersCardWidgetVM
    }

}

/**
 * Account exposes followsCount, which is passed on as followingCount so the argument list matches
 * the Friend call.
 */
private val Account.isAcceptsFriendRequests: Boolean get() = acceptsFriendRequests
private val Account.isVerified: Boolean get() = verified
private val Account.isFollowed: Boolean get() = followed
private val Account.isFollowable: Boolean get() = followable
private val Account.followingCount: Int get() = followsCount

private val Friend.isAcceptsFriendsRequests: Boolean get() = acceptsFriendsRequests
private val Friend.isVerified: Boolean get() = verified
private val Friend.isFollowed: Boolean get() = followed
private val Friend.isFollowable: Boolean get() = followable
/**
 * Friend stores its following count as followedUsersCount, which this property maps to the same
 * followingCount name.
 */
private val Friend.followingCount: Int get() = followedUsersCount
