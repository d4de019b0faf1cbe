/*
 * Drives a profile screen for another user: it loads that user's Friend record, turns it into feed
 * items placed ahead of the posts feed, and turns header button clicks into friend, follow, block
 * and conversation requests. friendLiveData is the central state: loadAccount fills it and then
 * loads the feed, and the header and custom-field items are derived from it through LiveData
 * transformations. Each action subscribes to a FriendRequestManager or ConversationService call
 * and hands the Disposable to requestTrash. On a value result it emits a toast or event, and most
 * actions then call loadAccount again so the header shows the new relationship. startLoading is
 * the entry point that starts the first loads.
 */
package app.profile

import android.app.Application
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import account.header.AccountViewModel
import account.header.AuthorWidgetListener
import app.account.AccountApi
import app.conversation2.ConversationService
import app.disposable.DisposableOwner
import app.group.EmailDigestSubscriptionViewModel
import app.group.GroupListViewModel
import app.group.HashtagFollowController
import app.group.InviteMembersViewModel
import app.group.NewMembersViewModel
import app.group.PostFeedViewModel
import app.groups.GroupRepository
import app.inapp.events.InAppEventHub
import app.links.WallActionsHandler
import messaging.MessagePipe
import app.prefs.PreferenceStore
import app.subscription.ProfileService
import app.subscription3.SubscriptionDialogs
import core.kernel.combineWith
import core.kernel.hasNoValue
import feed.FeedItem
import feed.appendFeedAtPosition
import friendaccount.FriendAccountSource
import friendrequests.FriendRequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository

/**
 * Profile view model for a user other than the viewer, identified by userId. Most streams and
 * loaders it uses (customFields, badgesItem, toastMessages, loadFeed and others) come from
 * ProfileViewModel.
 */
class FriendProfileViewModel constructor(
    private val context: Application,
    // Injected dependencies
    subscriptionRepository: ProfileService,
    private val appRepository: AppRepository,
    groupsRepository: GroupRepository,
    accountRepository: AccountApi,
    discipleEventBus: InAppEventHub,
    localDataStorage: PreferenceStore,
    private val friendAccountRepository: FriendAccountSource,
    private val conversationsRepository: ConversationService,
    private val friendRequestRepository: FriendRequestManager,
    // View Properties
    private val userId: String,
    badge: String?,
    subscriptionVM: SubscriptionDialogs,
    feedController: WallActionsHandler,
    postsSubVM: PostFeedViewModel,
    membersCardSubVM: NewMembersViewModel,
    digestEmailCardSubVM: EmailDigestSubscriptionViewModel,
    groupsCardSubVM: GroupListViewModel,
    actionbarSubVM: HashtagFollowController,
    inviteCardSubVM: InviteMembersViewModel,
    messagePipe: MessagePipe,
    private val requestTrash: DisposableOwner,
    groupKey: String,
    group: Group?,
    typeface: Typeface,
    isOwnAccount: Boolean
) : ProfileViewModel(
    subscriptionRepository,
    appRepository,
    groupsRepository,
    accountRepository,
    discipleEventBus,
    localDataStorage,
    groupKey,
    group,
    typeface,
    badge,
    feedController,
    subscriptionVM,
    postsSubVM,
    membersCardSubVM,
    digestEmailCardSubVM,
    groupsCardSubVM,
    actionbarSubVM,
    inviteCardSubVM,
    messagePipe,
    requestTrash,
    isOwnAccount
) {
    // Data
    private val friendLiveData: MutableLiveData<Friend> = MutableLiveData()

    // View Model Data
    private val friendWidget: LiveData<FeedItem> = friendLiveData.map {
        // Runs on every new Friend value while the item is observed, so the action bar's display
        // name is rebound each time loadAccount delivers the account again.
        actionbarSubVM.bindDisplayName(it.getDisplayName())
        // The map lambda only runs once friendLiveData holds a value, which happens after
        // construction. By then authorWidgetListener, declared further down, has been initialized.
        createFriendWidget(it)
    }

    // Only built once both the friend and the custom fields are loaded
    private val friendDetailWidget: LiveData<FeedItem?> = friendLiveData.combineWith(customFields) { friend, customFields ->
        friend?.let {
            // The result stays null until both sources have a value. For example, if the friend
            // has loaded but customFields has not, the lambda returns null.
            customFields?.run { buildCustomFieldsItem(friend.getCustomUserValues(), this) }
        }
    }

    // The feed is the posts list with the header inserted at index 0. Both the detail item and the
    // badges item ask for index 1, so their order relative to each other depends on the order of
    // these calls.
    private val widgets: LiveData<List<FeedItem>> = postsSubVM.posts.appendFeedAtPosition(friendWidget, 0, false)
        .appendFeedAtPosition(friendDetailWidget, 1)
        .appendFeedAtPosition(badgesItem, 1)

    // Presentation Logic
    override val feedItems: LiveData<List<FeedItem>> get() {
        // Returns the same chain built at construction, so every observer shares one set of
        // transformations.
        return widgets
    }

    // A new AccountViewModel is built for each Friend emission. The messaging flag is read at that
    // moment, so a later change only shows after the friend is loaded again.
    private fun createFriendWidget(friend: Friend) =
        FeedItem.AccountHeaderItem(AccountViewModel(friend.getId(), authorWidgetListener)).apply {
            // bind receives both the friend and whether messaging is enabled, and these drive the
            // header content.
            bind(friend, appRepository.isMessagingEnabled())
        }

    // Lifecycle
    override fun startLoading() {
        // reset the default states if needed...
        subscribeAll()
        // Loading is cleared right away rather than after the requests below finish.
        loadingLiveData.value = false
        // Each hasNoValue check skips a load whose data is already held, for example when the
        // screen starts again after a configuration change.
        if (badgesState.hasNoValue) loadBadges(userId)
        if (friendLiveData.hasNoValue) loadAccount()
        if (customFields.hasNoValue) loadCustomFields()
        // An empty posts list triggers the account and custom-field loads even if the checks above
        // already did. On a first start, with no friend and no posts, loadAccount runs twice.
        if (postsSubVM.currentPosts.isEmpty()) {
            loadAccount()
            loadCustomFields()
        }
    }

    override fun loadAccount() {
        // Runs the fetch on the io scheduler and delivers the result on the main thread. The
        // main-thread delivery is needed because LiveData.value may only be set there.
        val tempTrash = friendAccountRepository.getFriendAccount(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(
                    {},
                    {
                        // The first fold branch is empty, so a failed fetch leaves the previous
                        // friend and feed unchanged.
                        friendLiveData.value = it
                        // Loads the feed using the id taken from the fetched Friend, not from
                        // userId, and passes 20 to loadFeed.
                        loadFeed(it.getId(), 20)
                    })
            }
        // The subscription is handed to requestTrash, which is also passed to the parent class.
        requestTrash.dispose(tempTrash)
    }

    // Every callback ignores its authorWidgetVM argument and acts on this screen's userId or the
    // loaded friend.
    private val authorWidgetListener = object : AuthorWidgetListener {
        override fun onStartConversationClicked(authorWidgetVM: AccountViewModel) {
            startConversation()
        }

        override fun onAcceptFriendRequestClicked(authorWidgetVM: AccountViewModel) {
            acceptFriendRequest()
        }

        override fun onUnfriendClicked(authorWidgetVM: AccountViewModel) {
            unfriendUser()
        }

        override fun onMessageClicked(authorWidgetVM: AccountViewModel) {
            // Emits nothing if the friend has not loaded yet, so the click is dropped.
            friendLiveData.value?.apply { messageAuthorRequests.onNext(Pair(getId(), getDisplayName())) }
        }

        override fun onBlockClicked(authorWidgetVM: AccountViewModel) {
            blockUser()
        }

        override fun onCancelFriendRequestClicked(authorWidgetVM: AccountViewModel) {
            cancelFriendRequest()
        }

        override fun onFollowClicked(authorWidgetVM: AccountViewModel) {
            // The follow button is routed to ignoreFriendRequest, which calls followUser.
            ignoreFriendRequest()
        }

        override fun onSendFriendRequestClicked(authorWidgetVM: AccountViewModel) {
            sendFriendRequest()
        }

        override fun onIgnoreFriendRequestClicked(authorWidgetVM: AccountViewModel) {
            ignoreRequest()
        }

        override fun onAuthorClicked(authorWidgetVM: AccountViewModel) {
            // Like the message click, this emits the friend's id and display name only once the
            // friend has loaded.
            friendLiveData.value?.apply { authorClicks.onNext(Pair(getId(), getDisplayName())) }
        }

        override fun onUnfollowClicked(authorWidgetVM: AccountViewModel) {
            unfollowUser()
        }
    }

    private fun sendFriendRequest() {
        // userId.toLong() throws NumberFormatException before any request is made if userId is not
        // numeric. The same holds for every other call that converts it.
        val tempTrash = friendRequestRepository.requestFriendship(userId.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(
                    {},
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_sent_toast))
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun cancelFriendRequest() {
        // Unlike loadAccount and sendFriendRequest, this call and the ones below set no
        // schedulers, so their callbacks run on whatever thread the source emits on.
        val tempTrash = friendRequestRepository.cancelFriendRequest(userId.toLong())
            .subscribe { result ->
                result.fold(
                    {},
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_cancel_toast))
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun acceptFriendRequest() {
        // The accept path calls declineRequest. On a value result it shows the accepted toast and
        // reloads; on failure it shows the cancel-error toast.
        val tempTrash = friendRequestRepository.declineRequest(userId.toLong())
            .subscribe { result ->
                result.fold(
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_cancel_error_toast))
                    },
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_accepted_toast))
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun ignoreFriendRequest() {
        // Calls followUser with the string id. The outcome toasts pass "on" into the shared format
        // strings.
        val tempTrash = friendRequestRepository.followUser(userId)
            .subscribe { result ->
                result.fold(
                    {
                        // If the friend has not loaded, the display name argument is null, and
                        // Java string formatting renders it as "null".
                        val requestText = context.getString(R.string.fm_following_user_toast,
                            "on", friendLiveData.value?.getDisplayName(), "failed")
                        toastMessages.onNext(requestText)
                    },
                    {
                        (activity as? MainNavActivity)?.let {
                            val userName = friendLiveData.value?.getDisplayName()
                            // When notifications are off, a follow prompt is emitted instead of a
                            // toast.
                            if (it.areNotificationsEnabled()) {
                                val requestText = context.getString(R.string.fm_user_followed_toast, "on", userName)
                                toastMessages.onNext(requestText)
                            } else {
                                followedUserPrompts.onNext(userName ?: "")
                            }
                        }
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun unfollowUser() {
        // Uses the same format strings as the follow path, with "off" in place of "on".
        val tempTrash = friendRequestRepository.unfollowUser(userId)
            .subscribe { result ->
                result.fold(
                    {
                        val requestText =
                            context.getString(R.string.fm_following_user_toast, "off", friendLiveData.value?.getDisplayName(), "failed")
                        toastMessages.onNext(requestText)
                    },
                    {
                        toastMessages.onNext(context.getString(R.string.fm_user_followed_toast, "off", friendLiveData.value?.getDisplayName()))
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun ignoreRequest() {
        // Calls followUserById with the numeric id. The ignored and ignored-error toasts report
        // its outcome.
        val tempTrash = friendRequestRepository.followUserById(userId.toLong())
            .subscribe { result ->
                result.fold(
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_ignored_error_toast))
                    },
                    {
                        toastMessages.onNext(context.getString(R.string.fm_message_request_ignored_toast))
                        loadAccount()
                    })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun blockUser() {
        // On success this emits a blocked event with the display name instead of reloading the
        // account.
        val tempTrash = friendRequestRepository.blockUser(userId)
            .subscribe { result ->
                result.fold({}, {
                    toastMessages.onNext(context.getString(R.string.fm_block_user_success))
                    blockedUserEvents.onNext(friendLiveData.value?.getDisplayName() ?: "")
                })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun unfriendUser() {
        // The unfriend action calls unblockUser, then reloads the account on success.
        val tempTrash = friendRequestRepository.unblockUser(userId)
            .subscribe { result ->
                result.fold({}, {
                    toastMessages.onNext(context.getString(R.string.fm_message_request_unfriended_toast, friendLiveData.value?.getDisplayName()))
                    loadAccount()
                })
            }
        requestTrash.dispose(tempTrash)
    }

    private fun startConversation() {
        // Creates a conversation whose only listed participant is userId. The created value is
        // emitted on conversations.
        val tempTrash = conversationsRepository.createConversation(arrayListOf(userId.toLong()))
            .subscribe { result ->
                result.fold({}, {
                    conversations.onNext(it)
                })
            }
        requestTrash.dispose(tempTrash)
    }
}

/**
 * These file-private accessors read Friend properties directly and are used throughout the view
 * model.
 */
private fun Friend.getId(): String = id

private fun Friend.getDisplayName(): String = displayName

private fun Friend.getCustomUserValues(): ArrayList<CustomValue> = customUserValues
