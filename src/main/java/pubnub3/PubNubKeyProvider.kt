/*
 * Declares a source of the PubNub publish key, wrapped in a Result holding either a BasicError or
 * the response.
 */
package pubnub3

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

interface PubNubKeyProvider {
  fun getPubNubPublishKey(): Observable<Result<BasicError, PubnubKeyResponseDto>>
}
