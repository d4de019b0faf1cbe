/*
 * Contract for fetching the PubNub publish key as a stream, and for reading a possibly null key
 * directly.
 */
package pubnub

import app.pubnub.PubnubKeyResponse
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.Result

interface PubNubKeyProvider {

    fun getPubNubPublishKey(): Observable<Result<BasicError, PubnubKeyResponse>>

    fun publishKey(): String?
}
