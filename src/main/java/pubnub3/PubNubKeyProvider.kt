package pubnub3

import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.pubnub.dto.PubnubKeyResponseDto

/**
 * Supplies the PubNub publish key, with failures carried as a BasicError result.
 */
interface PubNubKeyProvider {
  fun getPubNubPublishKey(): i_2<Result<BasicError, PubnubKeyResponseDto>>
}
