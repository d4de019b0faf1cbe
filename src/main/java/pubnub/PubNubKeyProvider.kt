package pubnub

import app.pubnub.PubnubKeyResponse
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import core.kernel.Either

interface PubNubKeyProvider {

    fun getPubNubPublishKey(): Observable<Either<BasicError, PubnubKeyResponse>>

    /**
     * Returns the last key fetched, or null until a fetch has succeeded.
     */
    fun publishKey(): String?
}
