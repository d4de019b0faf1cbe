/*
 * Drives a group or hashtag feed screen by resolving a group and fanning it out to the post and
 * card sub view models. The group comes from the constructor, is built locally from a hashtag key,
 * or is fetched remotely, and setGroup then decides membership, sort order and what the sub view
 * models load. startLoading is the entry point: it subscribes every stream first and loads only
 * when no posts are held yet. In-app events and bus events trigger membership reloads, feed
 * refreshes, post reloads or removals. Every subscription goes into one CompositeDisposable, which
 * onCleared clears along with the sub view models' own disposables.
 */
package app.group

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountApi
import app.disposable.DisposableOwner
import filter.FilterController
import filter.FilterListener
import filter.FilterType
import app.groups.GroupRepository
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.links.WallActionsHandler
import core.livedata.SingleLiveEvent
import app.logging.reportException
import messaging.MessagePipe
import app.post.model.NewPostData
import app.prefs.PreferenceStore
import app.subscription.SubscriptionState
import app.subscription3.DialogType
import app.subscription3.SubscriptionDialogs
import core.kernel.Result
import events.EventBus
import events.PostRefreshEvent
import feed.FeedItem
import feed.appendFeed
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType

/**
 * When group is null, it is resolved from groupKey on the first load: built locally for a hashtag
 * key, otherwise requested from groupsRepository.
 */
open class GroupViewModel(
    private val subscriptionRepository: SubscriptionState,
    private val groupsRepository: GroupRepository,
    private val accountRepository: AccountApi,
    private val discipleEventBus: InAppEventHub,
    private val localDataStorage: PreferenceStore,
    private val typeface: Typeface,
    private val subscriptionVM: SubscriptionDialogs,
    open val feedController: WallActionsHandler,
    open val postsSubVM: PostFeedViewModel,
    open val membersCardSubVM: NewMembersViewModel,
    open val digestEmailCardSubVM: EmailDigestSubscriptionViewModel,
    open val groupsCardSubVM: GroupListViewModel,
    open val actionbarSubVM: HashtagFollowController,
    open val inviteCardSubVM: InviteMembersViewModel,
    open val messagePipe: MessagePipe,
    private val requestTrash: DisposableOwner,
    private val groupKey: String,
    private val isOwnAccount: Boolean,
    group: Group?
) : ViewModel() {
    /**
     * Falls back to FeedType.group both when no group is loaded yet and when the loaded group is
     * not a hashtag key.
     */
    fun getFeedType(): FeedType = group?.let {
        if (it.isHashKey) FeedType.hashtag else FeedType.group
    } ?: FeedType.group

    /**
     * Set to null in onCleared so the view model does not keep the screen alive after it is
     * cleared.
     */
    @SuppressLint("StaticFieldLeak")
    var activity: Activity? = null
    /**
     * Starts as the constructor value and is replaced by each setGroup call; most derived values
     * below read this field, not the constructor argument.
     */
    private var group: Group? = group
    /**
     * Changed by the filter listener and forced to RECENT in setGroup, so the two can override
     * each other depending on call order.
     */
    var sortType: SortType = SortType.HOTTEST
        private set
    private val disposables = CompositeDisposable()

    val isMemberLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val isOpenLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val membershipRequestsLiveData: MutableLiveData<GroupMembershipRequestsResponse> = MutableLiveData()
    val errorLiveData: MutableLiveData<BasicError> = MutableLiveData()

    /**
     * Emits 0 on every filter change so observers can restart paging from the first page.
     */
    val pageSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Written only by onPostsRequested; feedState exposes it read-only.
     */
    private val feedStateSource = SingleLiveEvent<NewPostData>()
    val feedState: LiveData<NewPostData> = feedStateSource
    /**
     * Carries false from setGroup when the user is not a member or has only requested membership,
     * and true from publishGroupAccess for an enabled group.
     */
    val groupChangedSubject: PublishSubject<Pair<Group, Boolean>> = PublishSubject.create()
    val groupKeySubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Maps the chosen filter to a sort type, resets the page to 0, and reloads posts only once a
     * group is loaded; before that only sortType changes, and the next setGroup uses it.
     */
    private val filterListener = object : FilterListener {
        override fun onFilterChanged(filter: FilterType) {
            sortType = when (filter) {
                FilterType.HOTTEST -> SortType.HOTTEST
                FilterType.LATEST -> SortType.RECENT
            }
            pageSubject.onNext(0)
            this@GroupViewModel.group?.let { postsSubVM.loadPosts(sortType, 0, it) }
        }
    }
    val sortFilter = FilterController(filterListener)

    // Cards are inserted into the post feed at fixed positions
    open val feedItems: LiveData<List<FeedItem>> = postsSubVM
        .posts
        .appendFeed(inviteCardSubVM.state, 5)
        .appendFeed(membersCardSubVM.groupNewMembersState, 2)
        .appendFeed(membersCardSubVM.appNewMembersState, 2)
        .appendFeed(digestEmailCardSubVM.getWallState(), 1)
        .appendFeed(groupsCardSubVM.groupsLiveData, 0)

    /**
     * Both flags read false until setGroup posts real values, so observers start from a closed,
     * non-member state.
     */
    init {
        isOpenLiveData.value = false
        isMemberLiveData.value = false
    }

    private fun onRefreshPostEvent(refreshPost: PostRefreshEvent) {
        postsSubVM.reloadPost(refreshPost.post.id)
    }

    private fun logRefreshPostError(error: Throwable) {
        reportException(GroupViewModel::class, error, "RxBus.listen(RxEvent.RefreshPost)")
    }

    private fun onSubscriptionStateChanged(isActive: Boolean) {
        postsSubVM.setAllPostsFlag(isActive)
    }

    private fun logSubscriptionError(error: Throwable) {
        reportException(GroupViewModel::class, error, "subscriptionRepository.subscriptionState")
    }

    private fun logEventError(error: Throwable) {
        reportException(GroupViewModel::class, error, "discipleEventBus.event")
    }

    private fun onPostDeleted(postId: String) {
        postsSubVM.removePost(postId)
    }

    private fun logPostDeletedError(error: Throwable) {
        reportException(GroupViewModel::class, error, "feedController.postDeleted")
    }

    /**
     * postValue lets this run off the main thread, since the membership-request subscription has
     * no observeOn; a failure goes to errorLiveData and a success to membershipRequestsLiveData.
     */
    private fun bindMembershipRequests(result: Result<BasicError, GroupMembershipRequestsResponse>) {
        result.fold(
            errorLiveData::postValue,
            membershipRequestsLiveData::postValue
        )
    }

    private fun onMembershipRequestsError(error: Throwable) {
        errorLiveData.postValue(BasicError(error))
    }

    /**
     * A failure is reported through messagePipe and no group is stored; a success goes through
     * setGroup.
     */
    private fun bindGroupResult(result: Result<BasicError, Group>) {
        result.fold(messagePipe::onError, ::setGroup)
    }

    private fun onGroupLoadError(error: Throwable) {
        messagePipe.onError(BasicError(error))
    }

    /**
     * The group must be assigned before loadMembershipRequests, which reads this.group to decide
     * whether to fetch.
     */
    private fun setGroup(group: Group) {
        this.group = group
        loadMembershipRequests()
        val account = accountRepository.getCurrentAccount()
        // Only NOT_MEMBER and REQUESTED are treated as no access; any other status loads the feed.
        if (group.membershipStatus != UserMembership.NOT_MEMBER && group.membershipStatus != UserMembership.REQUESTED) {
            // Even with access, a hashtag key never counts as membership, and a missing current
            // account gives false.
            isMemberLiveData.postValue(
                account?.canAccessGroup(group) == true
                    && !Group.isHashKey(groupKey)
            )
            isOpenLiveData.postValue(group.hottestFilterEnabled)
            // For example, a group with hottestFilterEnabled false while sortType is still HOTTEST
            // loads page 0 sorted by RECENT instead.
            if (!group.hottestFilterEnabled && sortType == SortType.HOTTEST) {
                sortType = SortType.RECENT
            }
            postsSubVM.loadPosts(sortType, 0, group)
            inviteCardSubVM.showInviteWall(group)
            actionbarSubVM.bindGroup(group)
            digestEmailCardSubVM.group = group
            membersCardSubVM.updateGroup(group)
        } else {
            // No posts or cards are loaded here; observers of groupChangedSubject receive the
            // group with false.
            groupChangedSubject.onNext(group to false)
        }
    }

    fun subscribeSubscriptionState() {
        val disposable = subscriptionRepository.getSubscriptionState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onSubscriptionStateChanged,
                ::logSubscriptionError
            )
        disposables.add(disposable)
    }

    /**
     * With a group already held, loadGroup re-applies it instead of fetching, so a refresh reloads
     * posts and cards but not the group itself.
     */
    open fun refresh() {
        loadGroup()
        groupsCardSubVM.refresh()
        digestEmailCardSubVM.checkDigestStatus()
    }

    /**
     * Emits only when the key is not a hashtag, a group is loaded, and that group is enabled;
     * otherwise nothing is sent.
     */
    fun publishGroupAccess() {
        if (!Group.isHashKey(groupKey)) {
            group?.let {
                if (it.isEnabled) {
                    groupChangedSubject.onNext(it to true)
                }
            }
        }
    }

    fun emitGroupKey() {
        groupKeySubject.onNext(groupKey)
    }

    /**
     * The result is handled on the main thread, where setGroup updates state and starts the sub
     * view model loads.
     */
    private fun loadGroupFromRemote() {
        val disposable = groupsRepository
            .getGroup(groupKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::bindGroupResult,
                ::onGroupLoadError
            )
        disposables.add(disposable)
    }

    private fun subscribeEvents() {
        val disposable = discipleEventBus
            .events
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onDiscipleEvent,
                ::logEventError
            )
        disposables.add(disposable)
    }

    /**
     * Member events only reload membership requests for the matching group. New or deleted posts
     * refresh the whole screen when this is the user's own account, the group is a onefeed group,
     * or the event matches the group; all other event types are ignored.
     */
    private fun onDiscipleEvent(event: InAppEvent) {
        when (event) {
            is InAppEvent.MemberEvent -> {
                if (event.matchesGroup(groupName)) {
                    loadMembershipRequests()
                }
            }
            is InAppEvent.NewPost -> {
                if (isOwnAccount || isGroupOwner || event.matchesGroup(groupName)) {
                    refresh()
                }
            }
            is InAppEvent.DeletePost -> {
                if (isOwnAccount || isGroupOwner || event.matchesGroup(groupName)) {
                    refresh()
                }
            }
            else -> {}
        }
    }

    /**
     * Each id emitted by replyClicks is removed from the post list; the stream is not moved to the
     * main thread here.
     */
    private fun subscribePostDeleted() {
        val subscription = feedController
            .replyClicks
            .subscribe(
                ::onPostDeleted,
                ::logPostDeletedError
            )
        disposables.add(subscription)
    }

    /**
     * Each refresh event reloads just the affected post by its id instead of the whole feed.
     */
    private fun subscribeRefreshPost() {
        val subscription = EventBus
            .eventsOfType(PostRefreshEvent::class.java)
            .subscribe(
                ::onRefreshPostEvent,
                ::logRefreshPostError
            )
        disposables.add(subscription)
    }

    /**
     * Resolution order: the held group, then a locally created group for a hashtag key with no
     * network call, then a remote request.
     */
    private fun loadGroup() {
        group?.let {
            setGroup(it)
        }
            ?: run {
                if (Group.isHashKey(groupKey)) {
                    setGroup(Group.create(groupKey))
                } else {
                    loadGroupFromRemote()
                }
            }
    }

    /**
     * Fetches only for a loaded private group where the user is an admin; in every other case,
     * including no group, nothing is requested. The request uses groupKey rather than the loaded
     * group's key.
     */
    fun loadMembershipRequests() {
        group
            ?.takeIf {
                (
                    it.membershipType == MembershipType.PRIVATE &&
                        it.userRole == UserRole.ADMIN
                    )
            }
            ?.let {
                val disposable = groupsRepository
                    .getMembershipRequests(groupKey)
                    .subscribe(
                        ::bindMembershipRequests,
                        ::onMembershipRequestsError
                    )
                disposables.add(disposable)
            }
    }

    /**
     * Returns a snapshot of the merged feed, which is empty before the LiveData holds a value.
     */
    fun getFeedItemsList(): List<FeedItem> {
        return feedItems.value ?: emptyList()
    }

    /**
     * Streams are subscribed before any load so results and events sent during loading are not
     * missed.
     */
    fun subscribeAll() {
        postsSubVM.subscribeStreams()
        subscribeEvents()
        subscribePostDeleted()
        subscribeRefreshPost()
        subscribeSubscriptionState()
    }

    /**
     * Skips loading when posts are already present, for example when the screen returns with its
     * feed intact; subscriptions are still added on every call.
     */
    open fun startLoading() {
        subscribeAll()
        if (postsSubVM.currentPosts.isEmpty()) {
            loadGroup()
        }
    }

    /**
     * The new-post data is only emitted when isEmailConfirmationRequired returns true; otherwise
     * the confirm-email dialog is shown.
     */
    fun onPostsRequested() {
        if (subscriptionVM.isEmailConfirmationRequired()) {
            // Elvis binds tighter than ||, so this is (onefeed or false) || isOwnAccount; with no
            // group and an own account, the flag is true.
            feedStateSource.value = NewPostData(
                groupKey,
                group?.onefeed ?: false || isOwnAccount
            )
        } else {
            subscriptionVM.showConfirmEmailDialog()
        }
    }

    /**
     * Releases the sub view models' resources and this model's subscriptions, including the shared
     * request disposables in requestTrash.
     */
    override fun onCleared() {
        activity = null
        membersCardSubVM.dispose()
        postsSubVM.disposables.clear()
        groupsCardSubVM.disposables.clear()
        requestTrash.clear()
        disposables.clear()
    }

    /**
     * False until a group is loaded; it reads the same onefeed flag that onPostsRequested uses.
     */
    val isGroupOwner: Boolean
        get() = group?.onefeed ?: false
    val subscriptionState: LiveData<DialogType>
        get() = subscriptionVM.dialogs
    /**
     * Empty before a group is loaded, so event matching and feed-view tracking run against an
     * empty name until then.
     */
    val groupName: String
        get() = group?.key ?: ""

    /**
     * Positions at or past the end of the current feed are ignored, and nothing is reported while
     * groupName is empty.
     */
    fun trackFeedView(position: Int) {
        if (position < getFeedItemsList().size) {
            val item = getFeedItemsList()[position]
            val name = groupName
            if (name.isNotEmpty()) {
                DiscipleApplication.requireInstance().analyticsEventsFacade.postFeedView(
                    item.id,
                    getFeedType(),
                    name
                )
            }
        }
    }
}
