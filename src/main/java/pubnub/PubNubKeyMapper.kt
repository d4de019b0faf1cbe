/*
 * Converts the service's key DTO into a PubnubKeyResponse that carries only its publish key.
 */
package pubnub

import app.pubnub.PubnubKeyResponse
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

object PubNubKeyMapper {

    fun map(entry: PubnubKeyResponseDto): PubnubKeyResponse {
        return PubnubKeyResponse(entry.pubnubPublishKey)
    }
}
