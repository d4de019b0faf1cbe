/*
 * Defines the contract for conversations, messages and friends. Methods that start a load return
 * only a Disposable, so their data cannot come back through that call. It has to be read from one
 * of the ListState streams instead. Single operations such as sending, deleting or creating return
 * an Observable of Result. The caller checks that Result for Success or Failure.
 */
package app.conversation2

import app.paging.ListState
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import io.reactivex.disposables.Disposable

interface ConversationService {

  // Events
  fun getErrorStream(): Observable<BasicError>

  // Conversations
  fun getConversationPager(): Disposable
  fun getConversation(conversationId: String): Observable<Result<BasicError, Conversation>>
  fun getConversations(): Disposable
  fun getConversationListPages(): Observable<ListState<ConversationListItem>>

  // Messages
  fun getPendingMessages(): Disposable
  fun getMessages(conversationId: String): Disposable
  fun getMessagePages(): Observable<ListState<ConversationMessage>>
  fun getUnreadMessages(): Disposable
  fun getFailedMessages(): Disposable

  fun sendMessage(
    conversationId: String,
    content: String
  ): Observable<Result<BasicError, ConversationMessage>>

  /**
   * Success carries a String rather than the deleted message.
   */
  fun deleteMessage(messageId: String): Observable<Result<BasicError, String>>

  /**
   * Synchronous answer, unlike the stream-based members around it.
   */
  fun hasMoreConversations(): Boolean
  /**
   * page and perPage are passed as strings, not numbers.
   */
  fun getFriends(
    page: String,
    perPage: String
  ): Disposable

  fun getFriendPages(): Observable<ListState<Friend>>
  fun createConversation(recipientIds: List<Long>): Observable<Result<BasicError, Conversation>>
  /**
   * Returns nothing, so any change shows only through the observed streams.
   */
  fun updateConversationItem(conversationListItem: ConversationListItem)

  fun searchFriendsByName(query: String): Disposable

  /**
   * Returns matches directly as a Result, unlike searchFriendsByName, which only returns a
   * Disposable.
   */
  fun searchPeopleByName(query: String): Observable<Result<BasicError, List<Friend>>>

}
