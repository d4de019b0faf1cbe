/*
 * Describes the ways to get playback chains: a chain for a video id with or without an ad, the
 * video's URL alone as a result stream, and a chain built locally from a URL string.
 */
package app.video

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

public interface VideoChainSource {

    public fun fetchChainWithAd(videoId: Long, withAd: Boolean): Observable<Result<BasicError, VideoChain>>

    public fun fetchUrlVideo(videoId: Long): Observable<Result<BasicError, UrlVideo>>

    public fun chainFromUrl(url: String?): VideoChain

}
