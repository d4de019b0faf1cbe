/*
 * Declares a channel-based messaging client: subscribe, publish and unsubscribe by channel name,
 * fetch a channel's occupancy as a Result, and observe incoming messages as string pairs.
 */
package app.chat3

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface PubNubClient {
    fun subscribeToChannel(channel: String): Unit
    fun publishMessage(channel: String, message: Any)
    fun unsubscribeFromChannel(channel: String)

    fun fetchOccupancy(channel: String): Observable<Result<BasicError, Int>>

    fun observeMessages(): Observable<Pair<String, String>>

    fun disconnect()
}
