/*
 * Declares the remote calls behind video chains: fetching a video's playback URL and its ad
 * response by id, each as a stream of Results carrying a BasicError on failure.
 */
package app.videoservice

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

public interface VideoAdService {

    public fun getVideoUrl(videoId: Long): Observable<Result<BasicError, String>>

    public fun getVideoAd(videoId: Long): Observable<Result<BasicError, VideoAdResponseDto>>

}
