/*
 * Declares the contract for chat in one livestream at a time: joining, sending, leaving and
 * re-subscribing, with join status and the message list exposed as observables.
 */
package chat

import app.chat2.ChatMessage
import app.chat2.StreamJoinState
import app.paging.ListState
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface ChatRepository {
    fun joinLivestream(livestreamId: String)

    fun unsubscribe()

    fun getCurrentStreamId(): String?

    fun sendMessage(message: String): Observable<Result<BasicError, Boolean>>

    fun getStatus(): Observable<StreamJoinState>

    fun getMessages(): Observable<ListState<ChatMessage>>

    fun subscribe()
}
