/*
 * Builds the view model tree for a wall screen from fragment arguments and the injected
 * repositories. createWall reads the group key, friend user id and badge key from the Bundle. It
 * makes one MessagePipe, one DisposableOwner and one WallActionsHandler, and shares them with the
 * post list and each child view model of that wall. The child view models are built the same way
 * for every wall type. The WallType only picks which top-level view model receives them and
 * whether the post list treats the wall as the user's own account.
 */
package app.group

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import app.account.AccountApi
import app.account.NotificationHub
import app.analytics.AnalyticsEventTracker
import app.conversation2.ConversationService
import app.disposable.DisposableOwner
import app.feed.posts.PostRepository2
import friendrequests.FriendRequestManager
import app.groups.GroupRepository
import haptics.HapticFeedback
import app.hashtags.HashtagRepository
import app.inapp.events.InAppEventHub
import app.links.WallActionsHandler
import messaging.MessagePipe
import app.prefs.PreferenceStore
import app.profile.FriendProfileViewModel
import app.profile.ProfileViewModel
import app.subscription.SubscriptionState
import app.subscription3.SubscriptionDialogs
import cache.PostCache
import friendaccount.FriendAccountSource
import ui.style.contextComponent
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.app.AppRepository

class WallFactory(private val context: Application,
                  private val analyticsEventsFacade: AnalyticsEventsFacade,
                  private val postsV2Cache: PostCache,
                  private val heptic: HapticFeedback,
                  private val subscriptionRepository: SubscriptionState,
                  private val appRepository: AppRepository,
                  private val postsRepository: PostRepository2,
                  private val groupsRepository: GroupRepository,
                  private val accountRepository: AccountApi,
                  private val accountNotificationsRepository: NotificationHub,
                  private val discipleEventBus: InAppEventHub,
                  private val hashtagsRepository: HashtagRepository,
                  private val localDataStorage: PreferenceStore,
                  private val typeface: Typeface,
                  private val friendAccountRepository: FriendAccountSource,
                  private val conversationsRepository: ConversationService,
                  private val friendRequestRepository: FriendRequestManager,
                  private val postTracker: AnalyticsEventTracker,
                  private val subscriptionVM: SubscriptionDialogs) {

    /**
     * Missing arguments fall back to empty strings for the group key and friend id, and to null
     * for the badge key and group; a null Bundle gives all of these defaults.
     */
    fun createWall(arguments: Bundle?, wallType: WallType):GroupViewModel{
        val group = getGroup(arguments)
        val groupKey = arguments?.getString("ARG_GROUP_KEY") ?: ""
        val friendUserId = arguments?.getString("USER_ID") ?: ""
        val badgeKey = arguments?.getString("BADGE_KEY")
        // Created on each call, so each wall gets its own message channel and disposable owner,
        // shared by its controller, list and top-level view model.
        val messagePipe = MessagePipe.create()
        val disposableOwner = DisposableOwner.create()
        // The owner is handed over as a lambda, and the feed type is fixed to group here whatever
        // the wall type.
        val feedController = WallActionsHandler(analyticsEventsFacade,
                postsV2Cache,
                subscriptionVM,
                messagePipe.message,
                { disposableOwner },
                postsRepository,
                accountRepository,
                false,
                FeedType.group,
                groupKey)
        val newMembers = NewMembersViewModel(groupKey, groupsRepository, appRepository, feedController, postTracker, group)
        val emailDigest = EmailDigestSubscriptionViewModel(appRepository, accountRepository, group)
        val invitationVM = GroupListViewModel(groupsRepository, group, feedController, accountNotificationsRepository)
        val leftIconVM = createHeader(groupKey, arguments)
        // Read from the app features once and given to the invite card view model.
        val invitationFeedCard = appRepository.appFeatures().invitationFeedCard()
        val postInviteMemberVM = InviteMembersViewModel(invitationFeedCard)

        // Looked up from the theme component once and reused for every post on this wall.
        val postDetailColor = contextComponent(context).colorFor("post_detail")
        // The when is exhaustive over WallType, so a new enum value needs a branch here before
        // this compiles.
        return when(wallType){
            WallType.FEED -> {
                // false marks a wall that is not the user's own, so post headers show only for
                // onefeed or hashtag groups.
                val wallList = createFeedViewModel(groupKey, feedController, postDetailColor, group, messagePipe,false)
                GroupViewModel(subscriptionRepository,
                        groupsRepository,
                        accountRepository,
                        discipleEventBus,
                        localDataStorage,
                        typeface,
                        subscriptionVM,
                        feedController,
                        wallList,
                        newMembers,
                        emailDigest,
                        invitationVM,
                        leftIconVM,
                        postInviteMemberVM,
                        messagePipe,
                        disposableOwner,
                        groupKey,
                        false,
                        group)
            }
            WallType.ACCOUNT -> {
                // The key of the first group the current account can post to; with no account or
                // no such group it becomes an empty string.
                val groupData = accountRepository.getCurrentAccount()?.getPostableGroups()?.firstOrNull()
                val postGroupKey = groupData?.key ?: ""
                // The list still loads with the argument group key, while postGroupKey goes only
                // to ProfileViewModel.
                val wallList = createFeedViewModel(groupKey, feedController, postDetailColor, group, messagePipe, true)
                ProfileViewModel(subscriptionRepository,
                        appRepository,
                        groupsRepository,
                        accountRepository,
                        discipleEventBus,
                        localDataStorage,
                        postGroupKey,
                        group,
                        typeface,
                        badgeKey,
                        feedController,
                        subscriptionVM,
                        wallList,
                        newMembers,
                        emailDigest,
                        invitationVM,
                        leftIconVM,
                        postInviteMemberVM,
                        messagePipe,
                        disposableOwner,
                        true)
            }
            WallType.FRIEND -> {
                // Passes true for isOwnAccount as ACCOUNT does, so post headers are shown on this
                // wall.
                val wallList = createFeedViewModel(groupKey, feedController, postDetailColor, group, messagePipe, true)
                // friendUserId selects whose profile is shown; it is empty when USER_ID is absent.
                FriendProfileViewModel(context,
                        subscriptionRepository,
                        appRepository,
                        groupsRepository,
                        accountRepository,
                        discipleEventBus,
                        localDataStorage,
                        friendAccountRepository,
                        conversationsRepository,
                        friendRequestRepository,
                        friendUserId,
                        badgeKey,
                        subscriptionVM,
                        feedController,
                        wallList,
                        newMembers,
                        emailDigest,
                        invitationVM,
                        leftIconVM,
                        postInviteMemberVM,
                        messagePipe,
                        disposableOwner,
                        groupKey,
                        group,
                        typeface, true)
            }
        }


    }

    /**
     * The key onefeed yields a built public group with member status and onefeed set, which makes
     * PostFeedViewModel load the combined feed. Any other key, or none, reads the parcelled
     * ARG_GROUP, which may be null.
     */
    private fun getGroup(arguments: Bundle?): Group? {
        val groupKey = arguments?.getString("ARG_GROUP_KEY")
        return if (groupKey == "onefeed") {
            Group(membershipType = MembershipType.PUBLIC,
                    membershipStatus = UserMembership.MEMBER,
                    onefeed = true)
        } else {
            arguments?.getParcelable("ARG_GROUP")
        }
    }


    /**
     * Defaults to back icon mode and not top level when the arguments or keys are absent, and a
     * null group key becomes an empty string; a value of another type under ARG_LEFT_ICON_MODE
     * fails the cast.
     */
    fun createHeader(groupKey: String?, arguments: Bundle?): HashtagFollowController {
        val leftIconMode = arguments?.getSerializable("ARG_LEFT_ICON_MODE") as LeftIconMode?
                ?: LeftIconMode.BACK
        val isTopLevel = arguments?.getBoolean("ARG_IS_TOP_LEVEL") ?: false
        return HashtagFollowController(hashtagsRepository, groupKey ?: "", isTopLevel, leftIconMode)
    }


    /**
     * The key becomes the list's group key, which loadPosts tests for a hash key before anything
     * else; the hashtag color comes from the post_text theme entry.
     */
    private fun createFeedViewModel(key: String,
                            feedController: WallActionsHandler,
                            postDetailColor: Int, group: Group?,
                            messagePipe: MessagePipe,
                            isOwnAccount: Boolean): PostFeedViewModel {
        val hashTagColor = contextComponent(context).colorFor("post_text")
        return PostFeedViewModel(postsRepository,
                    key,
                    heptic,
                    feedController,
                    subscriptionRepository,
                    postDetailColor,
                    hashTagColor,
                    group,
                    messagePipe,
                    isOwnAccount)
    }
}
