/*
 * Adapts the Retrofit conversation client to the ConversationService interface, turning each
 * RxJava call into a stream of Result values. Each Observable method calls the matching retrofit
 * method. It maps every emitted body through a private success helper into Success, then uses
 * onErrorReturn with a paired error helper, so a thrown error becomes one Failure emission instead
 * of an onError signal. The helpers hold no state and share only the injected retrofit client.
 * getConversationsSync is the one call left unwrapped.
 */
package app.conversation3

import conversation.ConversationService
import core.kernel.Result
import core.kernel.Result.Failure
import core.kernel.Result.Success
import okhttp3.ResponseBody
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

/**
 * Holds no mutable state of its own; every method just builds its chain on the injected client.
 */
class RetrofitConversationService(private val retrofit: ConversationServiceRetrofit) :
    ConversationService {
    /**
     * Calls markMessageRead with the given id and a fixed second argument, and wraps the emitted
     * Response as is.
     */
    override fun getMessage(messageId: String): Observable<Result<BasicError, Response<ResponseBody>>> =
        retrofit.markMessageRead(messageId, "").map { markMessageReadSuccess(it) }
            .onErrorReturn { markMessageReadError(it) }

    /**
     * Only content.content is forwarded to the client, not the request DTO itself.
     */
    override fun createMessage(
        conversationId: String,
        content: CreateMessageRequestDto,
    ): Observable<Result<BasicError, CreateMessageResponseDto>> =
        retrofit.createMessage(conversationId, content.content).map { createMessageSuccess(it) }
            .onErrorReturn { createMessageError(it) }

    /**
     * Both arguments to getFriendRequests are fixed literals, so every call sends the same request
     * and no paging can be passed from here.
     */
    override fun getRequests(): Observable<Result<BasicError, RequestsResponseDto>> =
        retrofit.getFriendRequests("1", "").map { friendRequestsSuccess(it) }
            .onErrorReturn { friendRequestsError(it) }

    /**
     * The url is handed to the client unchanged; this class builds no paging url itself.
     */
    override fun conversationsNextPage(url: String): Observable<Result<BasicError, ConversationsDto>> =
        retrofit.conversationsNextPage(url).map { conversationsPageSuccess(it) }
            .onErrorReturn { conversationsPageError(it) }


    /**
     * Unlike createMessage, the whole request DTO is forwarded.
     */
    override fun createConversation(createConversationRequest: CreateConversationRequestDto): Observable<Result<BasicError, ConversationResponseDto>> =
        retrofit.createConversation(createConversationRequest).map { createConversationSuccess(it) }
            .onErrorReturn { createConversationError(it) }


    override fun friendsNextPage(url: String): Observable<Result<BasicError, FriendsListResponseDto>> =
        retrofit.friendsNextPage(url).map { friendsPageSuccess(it) }
            .onErrorReturn { friendsPageError(it) }

    override fun getConversation(conversationId: String): Observable<Result<BasicError, ConversationResponseDto>> =
        retrofit.getConversation(conversationId).map { getConversationSuccess(it) }
            .onErrorReturn { getConversationError(it) }

    /**
     * Returns the DTO directly with no onErrorReturn, so anything the client throws here reaches
     * the caller instead of becoming a Failure.
     */
    override fun getConversationsSync(): ConversationsDto =
        retrofit.getConversationsSync()

    /**
     * page and perPage are passed through as strings with no range or format check here.
     */
    override fun getFriends(
        page: String,
        perPage: String,
    ): Observable<Result<BasicError, FriendsListResponseDto>> =
        retrofit.getFriends(page, perPage).map { getFriendsSuccess(it) }
            .onErrorReturn { getFriendsError(it) }

    override fun getMessages(conversationId: String): Observable<Result<BasicError, MessagesResponseDto>> =
        retrofit.getMessages(conversationId).map { getMessagesSuccess(it) }
            .onErrorReturn { getMessagesError(it) }

    override fun messagesNextPage(url: String): Observable<Result<BasicError, MessagesResponseDto>> =
        retrofit.messagesNextPage(url).map { messagesPageSuccess(it) }
            .onErrorReturn { messagesPageError(it) }

    /**
     * The query is passed verbatim, with no trimming or empty check before it reaches the client.
     */
    override fun searchFriendsByName(query: String): Observable<Result<BasicError, FriendsListResponseDto>> =
        retrofit.searchFriendsByName(query).map { searchFriendsSuccess(it) }
            .onErrorReturn { searchFriendsError(it) }

    override fun searchPeopleByName(query: String): Observable<Result<BasicError, SearchResponseDto>> =
        retrofit.searchPeopleByName(query).map { searchPeopleSuccess(it) }
            .onErrorReturn { searchPeopleError(it) }

    /**
     * The success helpers declare Result as their return type so the mapped Observable carries
     * Result, which lets onErrorReturn emit a Failure into the same stream; with the inferred
     * Success type that would not type-check.
     */
    private fun conversationsPageSuccess(it: ConversationsDto): Result<BasicError, ConversationsDto> = Success(it)
    /**
     * Every error helper uses code -1 whatever the Throwable, so an HTTP status is not surfaced as
     * the code, unlike safeApiCall; the Throwable is kept as the cause. Example: an exception with
     * message "timeout" becomes Failure(BasicError(-1, "timeout", e)), and a null message is
     * replaced by an empty one.
     */
    private fun conversationsPageError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))


    private fun createConversationSuccess(it: ConversationResponseDto): Result<BasicError, ConversationResponseDto> = Success(it)
    private fun createConversationError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))


    private fun createMessageSuccess(it: CreateMessageResponseDto): Result<BasicError, CreateMessageResponseDto> = Success(it)
    private fun createMessageError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))


    private fun friendsPageSuccess(it: FriendsListResponseDto): Result<BasicError, FriendsListResponseDto> = Success(it)
    private fun friendsPageError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    /**
     * Same pairing as the others; because onErrorReturn sits after map, an exception thrown inside
     * the success helper would also end up as a Failure.
     */
    private fun getConversationSuccess(it: ConversationResponseDto): Result<BasicError, ConversationResponseDto> = Success(it)
    private fun getConversationError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun getFriendsSuccess(it: FriendsListResponseDto): Result<BasicError, FriendsListResponseDto> = Success(it)
    private fun getFriendsError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun getMessagesSuccess(it: MessagesResponseDto): Result<BasicError, MessagesResponseDto> = Success(it)
    private fun getMessagesError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun friendRequestsSuccess(it: RequestsResponseDto): Result<BasicError, RequestsResponseDto> = Success(it)
    private fun friendRequestsError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    /**
     * The body type is passed through unchanged, so the caller unwraps the Response value itself.
     */
    private fun markMessageReadSuccess(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> = Success(it)
    /**
     * The error side follows the same -1 mapping as every other pair.
     */
    private fun markMessageReadError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun messagesPageSuccess(it: MessagesResponseDto): Result<BasicError, MessagesResponseDto> = Success(it)
    private fun messagesPageError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun searchFriendsSuccess(it: FriendsListResponseDto): Result<BasicError, FriendsListResponseDto> = Success(it)
    private fun searchFriendsError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

    private fun searchPeopleSuccess(it: SearchResponseDto): Result<BasicError, SearchResponseDto> = Success(it)
    /**
     * Last pair; here too IOException and HttpException both map to code -1.
     */
    private fun searchPeopleError(it: Throwable) = Failure(BasicError(-1, it.localizedMessage ?: "", it))

}
