/*
 * Declares the conversation and messaging operations, most of them returning an RxJava Observable
 * of Result with BasicError as the failure type. They cover conversations, messages, people and
 * friend searches, friend requests and friends lists. Paging works either by page and perPage
 * arguments or by passing a next-page URL.
 */
package conversation

import okhttp3.ResponseBody
import core.kernel.Result
import retrofit2.Response
import io.reactivex.Observable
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

interface ConversationService {

    /**
     * Unlike the other members, returns a plain DTO instead of an Observable of Result, so no
     * BasicError value is carried and a failure cannot be reported as a Failure item.
     */
    fun getConversationsSync(): ConversationsDto

    fun getConversation(conversationId: String): Observable<Result<BasicError, ConversationResponseDto>>

    fun searchPeopleByName(query: String): Observable<Result<BasicError, SearchResponseDto>>

    fun searchFriendsByName(query: String):  Observable<Result<BasicError, FriendsListResponseDto>>

    fun createConversation(createConversationRequest: CreateConversationRequestDto): Observable<Result<BasicError, ConversationResponseDto>>

    fun getMessages(conversationId: String): Observable<Result<BasicError, MessagesResponseDto>>

    /**
     * Unlike its neighbours, the payload is Response of ResponseBody rather than a response DTO.
     */
    fun getMessage(messageId: String): Observable<Result<BasicError, Response<ResponseBody>>>

    fun getRequests(): Observable<Result<BasicError, RequestsResponseDto>>

    fun createMessage(conversationId: String, content: CreateMessageRequestDto): Observable<Result<BasicError, CreateMessageResponseDto>>

    /**
     * Page number and page size are passed as strings, not integers.
     */
    fun getFriends(page: String, perPage: String): Observable<Result<BasicError, FriendsListResponseDto>>

    /**
     * Takes a complete URL string instead of page arguments, as do the other two next-page members
     * below.
     */
    fun friendsNextPage(url: String): Observable<Result<BasicError, FriendsListResponseDto>>

    fun messagesNextPage(url: String): Observable<Result<BasicError, MessagesResponseDto>>

    fun conversationsNextPage(url: String): Observable<Result<BasicError, ConversationsDto>>
}
