/*
 * Drives a group or hashtag screen by turning reactive streams from the posts, groups, hashtag and
 * subscription sources into LiveData fields the UI observes. Construction seeds the follow flag
 * and keeps a stream that updates it, and subscribe() wires the post, error and group-list
 * streams. Each posts stream id emission runs resolveGroup, which passes a group to updateGroup.
 * updateGroup either derives the posting, sorting and header state and loads posts through
 * applySort, or just publishes the group. clear() disposes and recreates the containers so
 * subscribe can run again, while onCleared disposes only the follow stream.
 */
package groupdetail

import app.account.AccountApi
import app.actionbar.ActionBarSettings
import app.actionbar.FollowState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import app.paging.ListState
import app.feed.posts.PostsApi
import app.subscription.SubscriptionState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType

class GroupViewModel(val groupKey: String,
                              var group: Group?,
                              val accountRepository: AccountApi,
                              val hashtagsRepository: HashtagRepository,
                              val postsRepository: PostsApi,
                              val hashtagColor: Int,
                              val leftIconMode: LeftIconMode?,
                              val topLevel: Boolean,
                              private val groupsRepository: GroupRepository,
                              private val subscriptionRepository: SubscriptionState,
                              private val appRepository: AppRepository) : ViewModel() {

    /**
     * Holds every subscription made by subscribe and the load methods. clear disposes it and swaps
     * in a new one, because a disposed CompositeDisposable disposes anything added later at once.
     */
    var disposables = CompositeDisposable();
    /**
     * Emptied and replaced in clear alongside disposables; nothing in this class adds to it.
     */
    var loaders = CompositeSubscription();
    val groupError: MutableLiveData<BasicError> = MutableLiveData()
    val membershipRequests: MutableLiveData<GroupMembershipRequestsResponse> = MutableLiveData()
    val membershipError: MutableLiveData<BasicError> = MutableLiveData()
    val postsError: MutableLiveData<BasicError> = MutableLiveData()
    val groupUpdates: MutableLiveData<Group> = MutableLiveData()
    val canPost: MutableLiveData<Boolean> = MutableLiveData()
    val allowSort:MutableLiveData<Boolean> = MutableLiveData()
    val headerState:MutableLiveData<ActionBarSettings> = MutableLiveData()
    val followed:MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The starting sort. updateGroup moves it to RECENT when the group has the hottest filter
     * disabled, and applySort overwrites it with each chosen sort.
     */
    var sortType:SortType = SortType.HOTTEST

    val posts : MutableLiveData<ListState<Post>> = MutableLiveData()

    /**
     * The follow-state stream from the constructor. It sits outside disposables, so clear leaves
     * it running and only onCleared disposes it.
     */
    var subscription: Disposable? = null

    init {
        // Seeded from the synchronous flag so observers see a value before the stream emits.
        followed.setValue(subscriptionRepository.isSubscribed())
        subscription = subscriptionRepository
                .getSubscriptionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isSubscribed: Boolean? ->
                    if(followed.value != isSubscribed){
                        // Writes only on change, so a stream value equal to the current flag does
                        // not notify observers again.
                        followed.setValue(isSubscribed)
                    }
                }
    }

    val groupEntries : MutableLiveData<List<GroupListEntry>> = MutableLiveData()

    fun subscribe(){
        // postValue lets these emissions come from any thread.
        disposables.addAll(
                postsRepository
                        .getPostsStream()
                        .subscribe{ state-> posts.postValue(state)},
                postsRepository
                        .getErrorStream()
                        .subscribe{error->postsError.postValue(error)}
        )

        // Pages are fetched on the io scheduler and delivered on the main thread, which lets this
        // one use setValue.
        disposables.add(
                groupsRepository
                        .getGroupListPages()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state -> groupEntries.setValue(state.items) }
        )

        // Each new posts stream id re-runs resolveGroup, so the group, header and post load are
        // recomputed.
        disposables.addAll(
                postsRepository
                        .getPostsStreamId()
                        .subscribe{
                            resolveGroup()
                        }
        )
    }

    /**
     * Keeps the follow-state subscription; everything else is disposed.
     */
    fun clear(){
        loaders.clear()
        disposables.dispose()
        disposables = CompositeDisposable()
        loaders = CompositeSubscription()
    }

    /**
     * On hashtag screens, sets the header to FOLLOW when the key is not among the followed
     * hashtags and UNFOLLOW when it is. An error result is ignored, and other screens get no
     * header update.
     */
    fun observeFollowedHashtags(){
        val disposable = hashtagsRepository.getFollowedHashtags()
                .subscribe { result ->
                    result.fold({ }) { list ->
                        if (isHashtag()) {
                            // For example, groupKey "#news" matches only an entry whose text is
                            // exactly "#news".
                            val isAdded = list.find { it.text == groupKey } != null
                            headerState.postValue(ActionBarSettings.TitledSettings(groupKey, if (isAdded) FollowState.FollowAction.UNFOLLOW else FollowState.FollowAction.FOLLOW))
                        }
                    }
                }
        disposables.add(disposable)
    }

    /**
     * An error goes to membershipError and the list to membershipRequests; updateGroup calls this
     * only for private groups the user administers.
     */
    fun loadMembershipRequests() {
        val disposable = groupsRepository.getMembershipRequests(groupKey)
                .subscribe { result ->
                    result.fold(
                            { basicError -> membershipError.postValue(basicError)},
                            { list -> membershipRequests.postValue(list) }
                    )
                }
        disposables.add(disposable)
    }

    fun hasMorePosts(): Boolean {
        return postsRepository.hasPendingUploads()
    }

    /**
     * A key counts as a hashtag when it contains "#" anywhere, e.g. "#news" or "a#b".
     */
    fun isHashtag(): Boolean {
        return groupKey?.contains("#") == true
    }

    /**
     * False while no group is held.
     */
    fun isGroupLocked(): Boolean {
        return group?.onefeed?:false
    }

    fun resolveGroup(){
        val disposable = groupsRepository.getFeaturedGroupsPager()
        disposables.add(disposable)

        // Chooses the group source in this order: the group already held; for hashtag screens, a
        // public group built from the key with MEMBER status so it passes the member checks in
        // updateGroup; otherwise a load whose result reaches updateGroup.
        if (group != null) {
            updateGroup(group!!)
        } else if (isHashtag()) {
            // fake group so we can use the same logic as for real groups
            updateGroup(Group(groupKey, groupKey, MembershipType.PUBLIC, membershipStatus = UserMembership.MEMBER))
        } else {
            loadGroup()
        }
    }

    /**
     * Stores the sort, then requests posts: hashtags set the post position, onefeed groups set a
     * feed filter, and other groups load by key. Only that last path uses sortType and
     * tapedHelper. group must be set because of the non-null assertions, and updateGroup sets it
     * before calling this.
     */
    fun applySort(sortType:SortType, tapedHelper:Int=0){
        this.sortType = sortType
        if (isHashtag()) {
            postsRepository.setPostPosition(group!!.key!!, hashtagColor)
        } else {
            if(group!!.onefeed){
                postsRepository.setFeedFilter(hashtagColor)
            }else{
                postsRepository.loadPosts(group!!.key!!, sortType, "", position = hashtagColor, tapedCallId = tapedHelper)
            }
        }
    }

    fun setPageSize(limit:Int){
        postsRepository.setPostLimit(limit)
    }

    /**
     * An error goes to groupError, and a loaded group goes through updateGroup.
     */
    fun loadGroup() {
        val disposable = groupsRepository.getGroup(groupKey).subscribe { result ->
            result.fold(
                    { basicError ->
                        groupError.postValue(basicError)
                    },
                    { updateGroup(it) }
            )
        }
        disposables.add(disposable)
    }

    /**
     * Stores the group first, because isGroupLocked, applySort and the header code read the field.
     */
    private fun updateGroup(newGroup: Group) {
        group = newGroup

        if (newGroup.membershipType == MembershipType.PRIVATE && group?.userRole == UserRole.ADMIN) {
            loadMembershipRequests()
        }

        val account = accountRepository.getCurrentAccount()
        //update UI for groups user is member of
        if (newGroup.membershipStatus != UserMembership.NOT_MEMBER && newGroup.membershipStatus != UserMembership.REQUESTED) {
            // Needs account access and is never offered on hashtag screens; a missing account
            // yields false.
            canPost.postValue(account?.canAccessGroup(newGroup)==true &&!isHashtag())
            allowSort.postValue(newGroup.hottestFilterEnabled)
            // For example, with hottestFilterEnabled false and HOTTEST selected, posts load as
            // RECENT, matching allowSort being false.
            if(!newGroup.hottestFilterEnabled && sortType== SortType.HOTTEST)
                sortType = SortType.RECENT
            applySort(sortType)

            //then update UI here
            if(isHashtag()){
                // Starts at NONE; observeFollowedHashtags then replaces it with FOLLOW or UNFOLLOW
                // once the followed list arrives.
                val settings = ActionBarSettings.TitledSettings(groupKey,FollowState.FollowAction.NONE)
                headerState.postValue(settings)
                observeFollowedHashtags()
            }else {
                val title = newGroup.name?:""
                // Needs an enabled group that is not onefeed.
                val allowFollowNotifications = newGroup.isEnabled && group?.onefeed != true
                val leftIcon = leftIconMode?: LeftIconMode.NONE
                // Allowed at top level or for onefeed groups.
                val allowCreate = topLevel||isGroupLocked()
                val settings = ActionBarSettings.ImageFirstSettings(title,allowFollowNotifications,leftIcon,allowCreate)
                headerState.postValue(settings)
            }
        } else {
            // Non-members and pending requesters get only the group, with no post load and no
            // header change.
            groupUpdates.postValue(newGroup)
        }
    }

    /**
     * Only the follow subscription is disposed here; the other streams end only through clear.
     */
    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }
}

/**
 * Private aliases give the stream calls getter-style names for subscribe.
 */
private fun PostsApi.getPostsStream() = postsStream()

private fun PostsApi.getErrorStream() = errorStream()

private fun PostsApi.getPostsStreamId() = postsStreamId()

/**
 * A wall's posts in the given sort, links coloured with position; a positive tapedCallId loads
 * pages until that many posts are in.
 */
private fun PostsApi.loadPosts(groupKey: String, sort: SortType, postId: String, position: Int, tapedCallId: Int) =
        loadPosts(groupKey, sort, postId, position, tapedCallId)
