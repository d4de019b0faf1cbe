/*
 * Builds the profile screen's feed for the signed-in account on top of the group view model. An
 * account header, a custom-fields section and a badges section are merged into the posts list
 * loaded for that account. Account, custom fields and badges are fetched through AccountApi on the
 * io scheduler and delivered on the main thread into LiveData, from which the feed items are
 * derived. Taps in the header, field and badge widgets pass through private listener objects into
 * PublishSubjects that the screen reads via accessor methods. startLoading must run first: it
 * subscribes the base model and starts the fetch chain of account, then custom fields, badges and
 * the first page of posts.
 */
package app.profile

import app.account.AccountApi
import account.header.AccountViewModel
import account.header.AuthorWidgetListener
import account.header.BadgeData
import account.header.BadgeListener
import account.header.BadgesViewModel
import account.header.CustomFieldsController
import account.header.CustomFieldsViewModel
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.author.getBadgeIconUrl
import app.disposable.DisposableOwner
import feed.FeedItem
import feed.appendFeedAtPosition
import feed.mergeFeedAtPosition
import app.group.EmailDigestSubscriptionViewModel
import app.group.GroupListViewModel
import app.group.GroupViewModel
import app.group.HashtagFollowController
import app.group.InviteMembersViewModel
import app.group.NewMembersViewModel
import app.group.PostFeedViewModel
import app.groups.GroupRepository
import app.inapp.events.InAppEventHub
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.combineWith
import core.kernel.fold
import core.kernel.hasNoValue
import app.links.WallActionsHandler
import media.MediaOutputStream
import messaging.MessagePipe
import app.prefs.PreferenceStore
import app.subscription.SubscriptionState
import app.subscription3.SubscriptionDialogs
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.Badge
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import app.upload.UploadProgressListener

open class ProfileViewModel(
    subscriptionRepository: SubscriptionState,
    private val appRepository: AppRepository,
    groupsRepository: GroupRepository,
    private val accountRepository: AccountApi,
    discipleEventBus: InAppEventHub,
    localDataStorage: PreferenceStore,
    groupKey: String,
    group: Group?,
    typeface: Typeface,
    private val badgeKey: String?,
    feedController: WallActionsHandler,
    subscriptionVM: SubscriptionDialogs,
    postsSubVM: PostFeedViewModel,
    membersCardSubVM: NewMembersViewModel,
    digestEmailCardSubVM: EmailDigestSubscriptionViewModel,
    groupsCardSubVM: GroupListViewModel,
    actionbarSubVM: HashtagFollowController,
    inviteCardSubVM: InviteMembersViewModel,
    messagePipe: MessagePipe,
    private val requestTrash: DisposableOwner,
    isOwnAccount: Boolean
) : GroupViewModel(
    subscriptionRepository,
    groupsRepository,
    accountRepository,
    discipleEventBus,
    localDataStorage,
    typeface,
    subscriptionVM,
    feedController,
    postsSubVM,
    membersCardSubVM,
    digestEmailCardSubVM,
    groupsCardSubVM,
    actionbarSubVM,
    inviteCardSubVM,
    messagePipe,
    requestTrash,
    groupKey,
    isOwnAccount,
    group
) {

    /**
     * These subjects deliver only to subscribers present at emission time, since a PublishSubject
     * keeps no history. A screen that subscribes after an event, such as the badge opened from
     * handleBadgesResult, never sees it.
     */
    val authorClicks = PublishSubject.create<Pair<String, String>>()
    val messageAuthorRequests = PublishSubject.create<Pair<String, String>>()
    val accountClicks = PublishSubject.create<Account>()
    val customFieldValues = PublishSubject.create<String>()
    val uploadProgress = PublishSubject.create<Int>()
    val uploadedAvatar = PublishSubject.create<Bitmap>()
    val errors = PublishSubject.create<Throwable>()
    val conversations = PublishSubject.create<Conversation>()
    val badgeClicks = PublishSubject.create<BadgeData>()
    val customFieldUpdates = PublishSubject.create<Pair<String, String>>()
    val textEvents = PublishSubject.create<String>()
    val textRequests = PublishSubject.create<String>()
    val textClicks = PublishSubject.create<String>()
    /**
     * Holds the profile account that every header, field and click path reads. Taps that arrive
     * before it is set are dropped by the null checks in the listeners.
     */
    private val accountState = MutableLiveData<Account>()
    /**
     * Stays unset until the first successful fetchCustomUserFields. startLoading uses that
     * emptiness to decide whether to fetch, and a failed fetch leaves the previous list in place.
     */
    val customFields = MutableLiveData<ArrayList<CustomUserField>>()
    val badgesState = MutableLiveData<BadgesResponse>()
    val loadingLiveData = MutableLiveData<Boolean>()

    // What the profile actions report: toasts to show, a followed user's name when notifications
    // are off, a blocked user's name, and the followers or followings list to open.
    val toastMessages = PublishSubject.create<String>()
    val followedUserPrompts = PublishSubject.create<String>()
    val blockedUserEvents = PublishSubject.create<String>()
    val followerClicks = PublishSubject.create<Pair<String, String>>()
    val followingClicks = PublishSubject.create<Pair<String, String>>()

    /**
     * Builds a fresh AccountViewModel and header item each time accountState is set, so the header
     * is replaced rather than patched on every account change. handleAvatarUpload reads the latest
     * item from here.
     */
    private val accountItems: LiveData<FeedItem?> =
        Transformations.map(accountState) { account -> buildAccountItem(account) }

    /**
     * Stays null until both the account and the field definitions exist. For example, with the
     * account loaded but fields still in flight it yields null; once three fields arrive it shows
     * the action bar and builds the section from the account's customUserValues and those three
     * fields.
     */
    private val actionBarState: LiveData<FeedItem?> = combineWith(
        accountState,
        customFields
    ) { account, customFields ->
        when {
            account != null && customFields != null -> {
                // This side effect sits inside the mapping: the action bar's visibility follows
                // whether any field definitions exist, and it is recomputed whenever combineWith
                // runs this block again.
                actionbarSubVM.setVisible(customFields.size > 0)
                buildCustomFieldsItem(
                    account.customUserValues,
                    customFields
                )
            }
            else ->
                null
        }
    }

    /**
     * Yields null when the response carries no badges, so an empty badge list produces no section
     * item.
     */
    val badgesItem: LiveData<FeedItem?> =
        Transformations.map(badgesState) { state ->
            when {
                state.badges.isNotEmpty() -> {
                    buildBadgesItem(
                        state.badges
                    )
                }
                else -> null
            }
        }

    /**
     * Layers the derived items onto the posts list. The header is appended at position 0, then
     * custom fields are merged at position 1, then badges are merged at position 1 of that result,
     * so the badges merge is applied on top of the custom-fields one.
     */
    override val feedItems: LiveData<List<FeedItem>> = mergeFeedAtPosition(
        mergeFeedAtPosition(
            appendFeedAtPosition(
                postsSubVM.getPosts(),
                accountItems, 0, false
            ),
            actionBarState, 1, false
        ), badgesItem, 1, false
    )

    /**
     * Forwards header widget taps into the subjects. Every handler reads accountState at tap time,
     * ignores the widget model it is given, and does nothing while no account is loaded.
     */
    private val authorWidgetListener = object : AuthorWidgetListener {
        override fun onAuthorClick(authorWidgetVM: AccountViewModel) {
            // Emits the account id and display name as a pair, the same shape used for messaging,
            // followers and followings.
            accountState.value?.let { profile -> authorClicks.onNext(profile.id to profile.displayName) }
        }

        override fun onMessageAuthorClick(authorWidgetVM: AccountViewModel) {
            accountState.value?.let { profile ->
                messageAuthorRequests.onNext(
                    profile.id to profile.displayName
                )
            }
        }

        override fun onAccountClick(authorWidgetVM: AccountViewModel) {
            accountState.value?.let(accountClicks::onNext)
        }

        // A tap on the own avatar picks a new one.
        override fun onAvatarClicked(authorWidgetVM: AccountViewModel) = onAccountClick(authorWidgetVM)

        override fun onFollowersClicked(authorWidgetVM: AccountViewModel) {
            accountState.value?.let { profile -> followerClicks.onNext(profile.id to profile.displayName) }
        }

        override fun onFollowingClicked(authorWidgetVM: AccountViewModel) {
            accountState.value?.let { profile -> followingClicks.onNext(profile.id to profile.displayName) }
        }
    }

    private val customFieldsListener = object : CustomFieldsController {
        override fun onValueClicked(customFieldsWidgetVM: CustomFieldsViewModel, value: String) {
            // Value taps pass on only once an account is loaded, whereas onFieldValueClicked
            // forwards name and value without that check.
            if (accountState.value != null) {
                customFieldValues.onNext(value)
            }
        }

        override fun onFieldValueClicked(
            customFieldsWidgetVM: CustomFieldsViewModel,
            name: String,
            value: String
        ) {
            customFieldUpdates.onNext(name to value)
        }
    }

    private val badgesListener = object : BadgeListener {
        override fun onBadgeClick(badgesSectionWidgetVM: BadgesViewModel, badge: BadgeData) {
            badgeClicks.onNext(badge)
        }

    }


    /**
     * Emits 1 on uploadProgress before any network work, so the loader appears at once; later
     * values come from the upload listener.
     */
    fun uploadAvatar(bitmap: Bitmap, name: String) {
        uploadProgress.onNext(1)
        // The JPEG encoding at quality 85 is deferred: the supplier compresses the bitmap into a
        // new MediaOutputStream only when the upload invokes it, building a new stream on each
        // invocation.
        val supplier = {
            val out = MediaOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            out
        }
        // The upload runs on the io scheduler and reports back on the main thread. A returned
        // error Result goes through handleAvatarUpload, and a thrown failure goes to
        // onAvatarUploadError; both end on the errors subject.
        requestTrash.dispose(
            accountRepository
                .uploadAvatar(
                    UploadMediaFile(
                        UploadMediaFileType.IMAGE, null, name,
                        supplier, null, null
                    ),
                    object : UploadProgressListener {
                        override fun reportProgress(progress: Int) {
                            // Zero and negative reports are dropped, so the initial 1 is never
                            // followed by a fall back to 0.
                            if (progress > 0) {
                                uploadProgress.onNext(progress)
                            }
                        }
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> handleAvatarUpload(bitmap, response) },
                    { t: Throwable -> onAvatarUploadError(t) }
                )
        )
    }

    /** The events the account wall shows, under its names. */
    fun followings(): Observable<Pair<String, String>> = followingClicks
    fun followers(): Observable<Pair<String, String>> = followerClicks
    fun imageClicked(): Observable<Account> = accountClicks
    fun openUrlIcon(): Observable<String> = customFieldValues
    fun loaderProgress(): Observable<Int> = uploadProgress
    fun imageUploadSuccess(): Observable<Bitmap> = uploadedAvatar
    fun imageUploadError(): Observable<Throwable> = errors
    fun conversation(): Observable<Conversation> = conversations
    fun toast(): Observable<String> = toastMessages
    fun notificationsDialog(): Observable<String> = followedUserPrompts
    fun landing(): Observable<String> = blockedUserEvents
    /**
     * These two return snapshots: an empty list when nothing is loaded, and for values a copy of
     * the account's list.
     */
    fun customFields(): ArrayList<CustomUserField> = getCustomFieldsList()
    fun customValues(): ArrayList<CustomValue> = getAccountCustomValues()

    /**
     * Takes the cached account from the repository without a network call. A null result keeps
     * whatever accountState already holds, and this path never reloads posts or badges.
     */
    fun refreshCurrentAccount() {
        val account = accountRepository.getCurrentAccount()
        if (account != null) {
            accountState.value = account
        }
    }

    /**
     * loadAccount calls loadCustomFields again once the account arrives, so a refresh issues two
     * custom-field requests, one here and one after the account result.
     */
    override fun refresh() {
        loadAccount()
        loadCustomFields()
    }

    /**
     * subscribeAll comes first so the base model is listening before data flows. With a cached
     * account, the account fetch is skipped and posts (page limit 20) and badges load directly.
     * Without one, the account is fetched only if none is held yet, and its result triggers the
     * rest. Custom fields load here only when none are held.
     */
    override fun startLoading() {
        subscribeAll()
        loadingLiveData.value = true
        val account = accountRepository.getCurrentAccount()
        if (account != null) {
            accountState.value = account
            loadFeed(account.id, 20)
            loadBadges(account.id)
        } else if (accountState.hasNoValue()) {
            loadAccount()
        }
        if (customFields.hasNoValue()) {
            loadCustomFields()
        }
    }

    private fun buildBadgesItem(badges: List<Badge>): FeedItem {
        val badgesVM = BadgesViewModel(badgesListener)
        badgesVM.updateBadges(badges)
        return FeedItem.BadgesSectionItem(badgesVM)
    }

    /**
     * The header is bound with the app's messaging flag as its second argument, which the bind
     * extension passes to updateAccount as currentUser.
     */
    private fun buildAccountItem(account: Account): FeedItem {
        val accountVM = AccountViewModel(account.id, authorWidgetListener)
        return FeedItem.AccountHeaderItem(accountVM)
            .apply {
                bind(account, appRepository.isMessagingEnabled())
            }
    }

    /**
     * Takes any list of values; the bind extension copies them into an ArrayList, and the url
     * icons are read from appRepository each time a section is built.
     */
    fun buildCustomFieldsItem(
        values: List<CustomValue>,
        fields: ArrayList<CustomUserField>
    ): FeedItem.AccountHeaderFieldsItem {
        val customFieldsVM = CustomFieldsViewModel(customFieldsListener)
        return FeedItem.AccountHeaderFieldsItem(customFieldsVM)
            .apply {
                bind(
                    fields,
                    values,
                    appRepository.urlIcons()
                )
            }
    }

    private fun getCustomFieldsList(): ArrayList<CustomUserField> {
        return customFields.value ?: arrayListOf()
    }

    /**
     * Copies the account's values into a new ArrayList, so callers get their own list. Without an
     * account or values, the result is empty.
     */
    private fun getAccountCustomValues(): ArrayList<CustomValue> {
        return accountState.value?.customUserValues?.let { ArrayList(it) } ?: arrayListOf()
    }

    /**
     * Open so subclasses can replace how the account is obtained. The default fetches it and
     * passes the Result to handleAccountResult on the main thread.
     */
    open fun loadAccount() {
        requestTrash.dispose(
            accountRepository
                .fetchAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleAccountResult(result) }
        )
    }

    /**
     * Errors are swallowed in handleBadgesResult, leaving badgesState and the badges section as
     * they were.
     */
    fun loadBadges(userId: String) {
        requestTrash.dispose(
            accountRepository
                .getBadges(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleBadgesResult(result) }
        )
    }

    /**
     * Delegates paging to the posts sub view model, whose posts LiveData reaches feedItems through
     * getPosts.
     */
    fun loadFeed(userId: String, pageLimit: Int) {
        postsSubVM.loadUserPosts(userId, pageLimit)
    }

    fun loadCustomFields() {
        requestTrash.dispose(
            accountRepository
                .fetchCustomUserFields()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleCustomFields(result) }
        )
    }

    private fun handleCustomFields(result: Result<BasicError, ArrayList<CustomUserField>>) {
        result.fold(
            error = {},
            value = { fields ->
                customFields.value = fields
            }
        )
    }

    private fun handleAvatarUpload(
        bitmap: Bitmap,
        result: Result<BasicError, CreateAvatarResponseDto>
    ) {
        // A failed Result reports its exception on errors. A success first announces the bitmap,
        // then swaps the avatar into the current header item in place, skipping that step when no
        // header item exists yet.
        result.fold(
            error = {
                errors.onNext(it.exception!!)
            },
            value = {
                uploadedAvatar.onNext(bitmap)
                val accountItem = accountItems.value ?: return@fold

                (accountItem as? FeedItem.AccountHeaderItem)
                    ?.setAvatar(bitmap)
            })
    }

    private fun onAvatarUploadError(it: Throwable) {
        errors.onNext(it)
    }

    /**
     * A failure only shows the cant_load_user_profile message. A success sets the account and then
     * starts three separate loads whose results may arrive in any order; each feeds its own
     * LiveData.
     */
    private fun handleAccountResult(result: Result<BasicError, Account>) {
        result.fold(
            error = { messagePipe.showMessage(R.string.cant_load_user_profile) },
            value = {
                accountState.value = it
                loadCustomFields()
                loadBadges(it.id)
                loadFeed(it.id, 20)
            }
        )
    }

    private fun handleBadgesResult(
        result: Result<BasicError, BadgesResponse>
    ) {
        // After storing the response, the first badge whose key equals badgeKey, ignoring case, is
        // emitted on badgeClicks as if it had been tapped. A null badgeKey matches no badge, and a
        // missing name becomes an empty string.
        result.fold(
            error = {},
            value = {
                badgesState.value = it
                it.badges.firstOrNull { it.key != null && it.key.equals(badgeKey, true) }
                    ?.let { badge ->
                        badgeClicks.onNext(
                            BadgeData(
                                badge.name ?: "", badge.getBadgeIconUrl(), badge.description
                            )
                        )
                    }
            }
        )
    }
}

/**
 * Gives the feed builder the posts LiveData of the posts sub view model.
 */
private fun PostFeedViewModel.getPosts(): LiveData<List<FeedItem>> = posts

/** The profile header items bound from an account or a member, as the profile screens call them. */
fun FeedItem.AccountHeaderItem.bind(account: Account, currentUser: Boolean) = updateAccount(account, currentUser)

/**
 * The Friend counterpart of the account bind, passing straight through to updateFriend.
 */
fun FeedItem.AccountHeaderItem.bind(friend: Friend, currentUser: Boolean) = updateFriend(friend, currentUser)

fun FeedItem.AccountHeaderItem.setAvatar(bitmap: Bitmap) = updateAvatar(bitmap)

/**
 * Copies values into a new ArrayList for updateFields, so callers can pass any List, such as the
 * account's customUserValues.
 */
fun FeedItem.AccountHeaderFieldsItem.bind(
    fields: ArrayList<CustomUserField>,
    values: List<CustomValue>,
    urlIcons: UrlIconsDto?
) = updateFields(fields, ArrayList(values), urlIcons)
