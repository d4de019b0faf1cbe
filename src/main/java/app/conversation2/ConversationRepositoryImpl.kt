/*
 * Loads and pages a conversation list, chat messages and friends by calling ConversationService,
 * mapping replies with ConversationMapper and pushing the results into three paged caches whose
 * `pages` streams are what readers observe. Methods that return a Disposable subscribe on the io
 * scheduler themselves and write into a cache; methods that return an Observable leave subscribing
 * to the caller. First-page loaders set each cache's next-page token, and the pager methods read
 * that token and return an already disposed Disposable when there is none. Failures mostly become
 * Result.Failure(BasicError()), and several loaders also push them to the shared error stream.
 */
package app.conversation2

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import core.kernel.Result
import core.kernel.getLeft
import core.kernel.getRight
import mapper.ConversationMapper
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import conversation.ConversationService
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationsWithMeta
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto

class ConversationRepositoryImpl(
    private val conversationService: ConversationService
) : ConversationRepository {

    /**
     * Each cache holds one list plus its next-page token; list items and friends each have their
     * own cache, and messages share one cache across conversations.
     */
    private val conversationListCache: EndlessManager<ConversationListItem> = PagedListState()
    private val messageCache: EndlessManager<ConversationMessage> = PagedListState()
    private val friendCache: EndlessManager<Friend> = PagedListState()

    /**
     * A PublishSubject keeps no history, so only errors raised after a reader subscribes reach
     * that reader.
     */
    private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()

    /**
     * Rebuilds the conversation list's first page: friend requests come first, then conversations,
     * and the cache's next-page token is reset from the conversation reply.
     */
    override fun getConversations(): Disposable {
        return conversationService.getRequests()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<ConversationListItem>>> { either ->
                val dto = either.getRight()!!
                val requests = dto.friendRequests.map {
                    ConversationMapper.toFriendFromRequest(it)
                }

                // This is a blocking call, made on the io thread that map already runs on, so both
                // replies are combined in one step.
                val conversations = conversationService.getConversationsSync()
                val conversationsWithMeta = ConversationMapper.toConversationsWithMeta(conversations)

                // At most 10 pending requests are listed ahead of the conversations
                val requestItems = requests
                    .reversed()
                    .take(10)
                    .map { ConversationListItem.RequestItem(it) }

                val items: List<ConversationListItem> = requestItems + conversationsWithMeta.conversations.map {
                    ConversationListItem.ConversationItem(it)
                }

                // The token is set inside map, before publish runs in subscribe, so a pager call
                // made after the new list appears already sees the fresh token.
                conversationListCache.nextPage = conversationsWithMeta.nextPage
                Result.Success(items)
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .subscribe { either ->
                either.fold(
                    ifFailure = { errorSubject.onNext(it) },
                    ifSuccess = { items ->
                        conversationListCache.publish(items)
                    }
                )
            }
    }

    /**
     * Builds the same first page as getConversations but merges in what the cache already shows,
     * and it leaves the next-page token as it was.
     */
    override fun getPendingMessages(): Disposable {
        return conversationService.getRequests()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<ConversationListItem>>> { either ->
                val dto = either.getRight()!!
                val requests = dto.friendRequests.map {
                    ConversationMapper.toFriendFromRequest(it)
                }

                val conversations = conversationService.getConversationsSync()
                val conversationsWithMeta = ConversationMapper.toConversationsWithMeta(conversations)

                // At most 10 pending requests are listed ahead of the conversations
                val pendingRequestsItems = requests
                    .reversed()
                    .take(10)
                    .map { ConversationListItem.RequestItem(it) }

                val conversationItems = conversationsWithMeta.conversations.map {
                    ConversationListItem.ConversationItem(it)
                }

                val combinedList: MutableList<ConversationListItem> =
                    (pendingRequestsItems + conversationItems).toMutableList()
                // Ids are gathered once so that each check in the loop below is a set lookup.
                val existingIds = combinedList.map { it.id }.toSet()

                // Items already shown that the refreshed first page doesn't contain are kept at the end
                val currentItems = conversationListCache.state().value?.items ?: emptyList()
                currentItems.forEach { item ->
                    if (item.id !in existingIds) {
                        combinedList.add(item)
                    }
                }

                Result.Success(combinedList)
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .subscribe { either ->
                either.fold(
                    ifFailure = { errorSubject.onNext(it) },
                    ifSuccess = { conversationListCache.publish(it) }
                )
            }
    }

    /**
     * Fetches the next conversation page through conversationsNextPage and hands it to the
     * conversation list cache with the reply's next token.
     */
    override fun getFailedMessages(): Disposable {
        // With no token there is nothing to load, so a disposed Disposable is returned and no
        // request is made.
        val nextPageToken = conversationListCache.nextPage() ?: return Disposables.disposed()

        return conversationService.conversationsNextPage(nextPageToken)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe { conversationListCache.startLoading() }
            .map<Result<BasicError, ConversationsWithMeta>> { either ->
                val dto = either.getRight()!!
                val meta = ConversationMapper.toConversationsWithMeta(dto)

                val newItems = meta.conversations.map { c ->
                    ConversationListItem.ConversationItem(c)
                }

                conversationListCache.prependPage(newItems, dto.meta.next)
                Result.Success(meta)
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .subscribe { either ->
                either.fold(
                    ifFailure = {
                        conversationListCache.prependPage(emptyList(), nextPageToken)
                        errorSubject.onNext(it)
                    },
                    ifSuccess = { }
                )
            }
    }

    /**
     * Loads the next friends page into the friend cache; the token comes from getFriends or
     * searchFriendsByName.
     */
    override fun getUnreadMessages(): Disposable {
        val nextPage = friendCache.nextPage() ?: return Disposables.disposed()

        return conversationService.friendsNextPage(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe { friendCache.startLoading() }
            .map { either ->
                either.getRight()!!.let { dto ->
                    val meta = dto.meta
                    val friends = ConversationMapper.toFriendList(dto)
                    friends to meta.next
                }
            }
            .onErrorReturn { Pair(emptyList(), null) }
            .subscribe { (friends, nextPage) ->
                friendCache.prependPage(friends, nextPage)
            }
    }

    /**
     * Loads the newest page of one conversation's messages; it has no onErrorReturn, so errors
     * reach the second subscribe lambda.
     */
    override fun getMessages(conversationId: String): Disposable {
        return conversationService.getMessages(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { either ->
                either.getRight()!!.let { dto ->
                    val meta = dto.meta
                    val messages = ConversationMapper.toMessageList(dto)
                    messages to meta.next
                }
            }
            .subscribe({ (messages, nextPage) ->
                // The newest page is loaded again on every open and after every message sent, so
                // it replaces the list rather than adding to it.
                messageCache.publishList(messages, nextPage)
            }, {
                // The chat keeps the messages it shows and their next page.
                messageCache.publish((messageCache.state().value?.items ?: emptyList()).filter { it.conversationId == conversationId })
                errorSubject.onNext(BasicError())
            })
    }

    /**
     * True whenever the conversation list cache holds a next-page token; the token is set by
     * getConversations and getFailedMessages.
     */
    override fun hasMoreConversations(): Boolean {
        return conversationListCache.nextPage() != null
    }

    /**
     * Pages older messages into the message cache using the token left by getMessages or by a
     * previous call.
     */
    override fun getConversationPager(): Disposable {
        val nextPage = messageCache.nextPage() ?: return Disposables.disposed()

        return conversationService.messagesNextPage(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe { messageCache.startLoading() }
            .map { either ->
                either.getRight()!!.let { dto ->
                    val meta = dto.meta
                    val messages = ConversationMapper.toMessageList(dto)
                    messages to meta.next
                }
            }
            .onErrorReturn { Pair(emptyList(), null) }
            .subscribe { (messages, next) ->
                messageCache.prependPage(messages, next)
            }
    }

    /**
     * Returns a cold Observable, so nothing is requested until the caller subscribes.
     */
    override fun getConversation(conversationId: String): Observable<Result<BasicError, Conversation>> {
        return conversationService.getConversation(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, Conversation>> { either ->
                if (either.isSuccess) {
                    val dto = either.getRight()!!
                    Result.Success(ConversationMapper.toConversationFromResponse(dto))
                } else {
                    // The service's own error is passed on when there is one; otherwise a default
                    // BasicError is used.
                    Result.Failure(either.getLeft() ?: BasicError())
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
    }

    /**
     * Unlike searchFriendsByName, results go straight back to the caller and no cache is touched.
     */
    override fun searchPeopleByName(query: String): Observable<Result<BasicError, List<Friend>>> {
        return conversationService.searchPeopleByName(query)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<Friend>>> { either ->
                either.getRight()!!.let { dto ->
                    val results = ConversationMapper.toSearchFriends(dto)
                    Result.Success(results)
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
    }

    /**
     * Replaces the friend cache's list and token with the search results; a failure is dropped
     * without publishing anything to the error stream.
     */
    override fun searchFriendsByName(query: String): Disposable {
        return conversationService.searchFriendsByName(query)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<Friend>>> { either ->
                either.getRight()!!.let { dto ->
                    val friends = ConversationMapper.toFriendList(dto)
                    friendCache.nextPage = dto.meta.next
                    Result.Success(friends)
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .subscribe { either ->
                either.fold(
                    ifFailure = { },
                    ifSuccess = { friendCache.publish(it) }
                )
            }
    }

    /**
     * Loads one friends page into the friend cache and sets its next token; page and perPage are
     * passed through unchanged.
     */
    override fun getFriends(page: String, perPage: String): Disposable {
        return conversationService.getFriends(page, perPage)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, List<Friend>>> { either ->
                either.getRight()!!.let { dto ->
                    val meta = dto.meta
                    val friends = ConversationMapper.toFriendList(dto)
                    friendCache.nextPage = meta.next
                    Result.Success(friends)
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .subscribe { either ->
                either.fold(
                    ifFailure = { },
                    ifSuccess = { friendCache.publish(it) }
                )
            }
    }

    override fun sendMessage(conversationId: String, content: String): Observable<Result<BasicError, ConversationMessage>> {
        // toLong() runs before the Observable is built, so a non-numeric id throws
        // NumberFormatException at call time.
        val requestDto = CreateMessageRequestDto(conversationId.toLong(), CreateMessageParamsDto(content))

        // Both holders start disposed, so doOnDispose is harmless if the caller disposes before
        // any reply arrives.
        var conversationsDisposable: Disposable = Disposables.disposed()
        var messagesDisposable: Disposable = Disposables.disposed()

        return conversationService.createMessage(conversationId, requestDto)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, ConversationMessage>> { either ->
                either.getRight()!!.let { dto ->
                    val message = ConversationMapper.toMessage(dto.message)

                    // After a send succeeds, the conversation list and this conversation's newest
                    // page are reloaded; both subscriptions run on their own, apart from the
                    // returned Observable.
                    conversationsDisposable = getConversations()
                    messagesDisposable = getMessages(conversationId)

                    Result.Success(message)
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .doOnDispose {
                conversationsDisposable.dispose()
                messagesDisposable.dispose()
            }
    }

    /**
     * Creates a conversation and, on success, reloads the conversation list the same way
     * sendMessage does.
     */
    override fun createConversation(recipientIds: List<Long>): Observable<Result<BasicError, Conversation>> {
        val requestDto = CreateConversationRequestDto(recipientIds)
        var conversationsDisposable: Disposable = Disposables.disposed()

        return conversationService.createConversation(requestDto)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map<Result<BasicError, Conversation>> { either ->
                either.getRight()!!.let { dto ->
                    conversationsDisposable = getConversations()
                    Result.Success(ConversationMapper.toConversationFromResponse(dto))
                }
            }
            .onErrorReturn { Result.Failure(BasicError()) }
            .doOnDispose {
                conversationsDisposable.dispose()
            }
    }

    /**
     * Every cached item with the same id is removed and the passed item is not added back, so the
     * list shrinks by the matching entries.
     */
    override fun updateConversationItem(item: ConversationListItem) {
        val currentItems = conversationListCache.state().value?.items ?: emptyList()

        val updatedItems = currentItems.filterNot { it.id == item.id }
        conversationListCache.publish(updatedItems)
    }

    /**
     * Calls getMessage and maps any emission to Success(messageId); with no onErrorReturn here,
     * errors go to the subscriber.
     */
    override fun deleteMessage(messageId: String): Observable<Result<BasicError, String>> {
        return conversationService.getMessage(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { Result.Success(messageId) }
    }

    /**
     * These streams emit whatever the caches publish, so they show results only after the matching
     * loader has run.
     */
    override fun getConversationListPages(): Observable<ListState<ConversationListItem>> =
        conversationListCache.pages

    override fun getMessagePages(): Observable<ListState<ConversationMessage>> =
        messageCache.pages

    override fun getFriendPages(): Observable<ListState<Friend>> =
        friendCache.pages

    override fun getErrorStream(): Observable<BasicError> =
        errorSubject
}
