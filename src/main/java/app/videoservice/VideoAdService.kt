package app.videoservice

import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

/**
 * Failures may arrive either as a Left result or as an error on the stream.
 */
public interface VideoAdService {

    public fun getVideoUrl(videoId: Long): i_2<Result<BasicError, String>>

    public fun getVideoAd(videoId: Long): i_2<Result<BasicError, VideoAdResponseDto>>

}
