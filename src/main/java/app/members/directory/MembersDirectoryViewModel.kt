/*
 * Pages through the member directory search and starts conversations with members. loadFirstPage
 * (or refresh) fetches page one with the current filters and replaces the list; loadNextPage (or
 * loadMore) follows nextUrl and merges the new page with the items already posted. Each response
 * stores its next link before its items are mapped, and pageLoading keeps a next-page load from
 * starting while another is running. startConversation posts the conversation, or the userId it
 * failed for, as a single-use event, and onCleared drops every pending request.
 */
package app.members.directory

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.conversation2.ConversationService
import events.SingleUseEvent
import app.factories.FilterStore
import app.members.MembersApi
import app.members.directory.MemberDirectoryItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import core.kernel.Result
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Single
import io.reactivex.SingleSource
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse

class MembersDirectoryViewModel(private val membersRepository: MembersApi,
                         private val filtersDataSource: FilterStore,
                         private val conversationsRepository: ConversationService,
                         private val memberDirectoryListItemFactory: MemberDirectoryItem.MemberItemMapper) : ViewModel(), MessagePipe {
    /**
     * Holds every page and conversation request, so onCleared drops them together.
     */
    private val disposables = CompositeDisposable()
    private val _conversationResult = MutableLiveData<SingleUseEvent<Conversation>>()
    val conversation: LiveData<SingleUseEvent<Conversation>>
        get() = _conversationResult


    /**
     * This carries the userId of a failed conversation attempt, and never a message.
     */
    private val _conversationErrorResult = MutableLiveData<SingleUseEvent<String>>()
    val conversationUserId: LiveData<SingleUseEvent<String>>
        get() = _conversationErrorResult

    /**
     * Holds the whole list built so far, not a single page; each successful load posts a
     * replacement.
     */
    private val _membersItems = MutableLiveData<List<MemberDirectoryItem>>()
    val members: LiveData<List<MemberDirectoryItem>>
        get() = _membersItems

    /**
     * Null before the first page succeeds and after the last one, so until the first page arrives
     * loadNextPage only logs.
     */
    private var nextUrl: String? = null

    /**
     * Set on the calling thread in loadNextPage and cleared in doFinally on whatever thread the
     * request ends on, hence volatile.
     */
    @Volatile
    private var pageLoading = false

    override val message: MutableLiveData<MessagePipe.CommentMessage> = MutableLiveData()

    /**
     * An empty list stands in until the first page has been posted.
     */
    private val cachedMembers: List<MemberDirectoryItem>
        get() = _membersItems.value ?: emptyList()

    /**
     * The subscriber never receives a value, since loadConversation completes empty; results reach
     * observers only through the two LiveData events.
     */
    fun startConversation(userId: String) {
        // userId must parse as a Long. A non-numeric id goes to onError rather than reaching
        // createConversation.
        disposables.add(Maybe.fromCallable { listOf(userId.toLong()) }.doOnError(::onError)
                .onErrorComplete()
                .flatMap { loadConversation(userId, it) }
                .subscribe(::ignoreResult, ::onError))
    }

    /**
     * Disposing here stops pending page loads and conversation requests from posting to LiveData
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }

    private fun ignoreResult(unit: Unit) {}

    /**
     * A failed creation posts the requested userId rather than an error text, so observers of
     * conversationUserId learn which member could not be reached.
     */
    private fun loadConversation(userId: String, userIds: List<Long>): MaybeSource<Unit> = conversationsRepository.createConversation(userIds)
            .doOnNext { result ->
                result.fold(
                        { failure ->
                            _conversationErrorResult.postValue(SingleUseEvent(userId))
                        },
                        { conversation ->
                            _conversationResult.postValue(SingleUseEvent(conversation))
                        }
                )
            }
            .ignoreElements()
            .toMaybe()


    /**
     * Returns at once while a next page is loading, so repeated scroll triggers fetch each page
     * only once.
     */
    fun loadNextPage() {
        if (pageLoading) return
        val url = nextUrl
        if (url == null) {
            Log.d(TAG, "End reached cachedMembersItems=${cachedMembers.size}")
        } else {
            Log.d(TAG, "Loading next url=$url")
            // This passes the local copy, so a later change to nextUrl cannot turn this call
            // into a reload of the first page.
            pageLoading = true
            fetchMembers(url)
        }
    }

    private fun fetchMembers(url: String?) {
        // With a null url the search fetches the first page, so mapMembers replaces the list
        // instead of appending to the cached items.
        val firstPage = url == null
        // defer builds the request at subscription time, which subscribeOn moves to the io thread.
        // storeNextUrl runs before mapping, and only a next-page load clears pageLoading, since
        // only loadNextPage sets it.
        disposables.add(Single.defer { fetchMembersPage(url) }
                .subscribeOn(Schedulers.io())
                .doOnSuccess { storeNextUrl(it) }
                .map { mapMembers(firstPage, it) }
                .doFinally { if (!firstPage) pageLoading = false }
                .subscribe({ _membersItems.postValue(it) }, ::onError))
    }

    /**
     * Function forms of the LiveData properties above, returning the same objects.
     */
    fun members(): LiveData<List<MemberDirectoryItem>> = members

    fun conversationEvents(): LiveData<SingleUseEvent<Conversation>> = conversation

    /** The user id of a failed conversation attempt, whose profile opens instead. */
    fun profileEvents(): LiveData<SingleUseEvent<String>> = conversationUserId

    fun loadMore() = loadNextPage()

    fun refresh() = loadFirstPage()

    /**
     * Does not check pageLoading, so a refresh starts even during a next-page load.
     */
    fun loadFirstPage() {
        Log.d(TAG, "Loading first page")
        fetchMembers(null)
    }

    /**
     * A null nextUrl marks the last page, and after that loadNextPage only logs.
     */
    private fun storeNextUrl(response: MembersSearchResponse) {
        nextUrl = response.data.nextPage
    }

    private fun fetchMembersPage(url: String?): SingleSource<MembersSearchResponse> {
        // Filters are read per request, so a filter change applies from the next fetch on.
        val searchParams = filtersDataSource.toSearchParam()
        return membersRepository.searchMembers(searchParams, url)
    }

    /**
     * The first page builds a fresh list. Later pages are merged with the current cachedMembers,
     * so the pages must arrive in order.
     */
    private fun mapMembers(firstPage: Boolean, response: MembersSearchResponse): List<MemberDirectoryItem> {
        return when {
            firstPage -> memberDirectoryListItemFactory.toItems(response)
            else -> {
                memberDirectoryListItemFactory.buildItems(response, cachedMembers)
            }
        }
    }

    companion object {
        @Deprecated("")
        val TAG = MembersDirectoryViewModel::class.java.simpleName
    }
}
