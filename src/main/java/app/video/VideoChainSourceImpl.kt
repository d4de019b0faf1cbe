/*
 * Builds playback chains from VideoAdService. The video's URL is fetched and wrapped as a
 * UrlVideo. When an ad is requested, the ad fetch is zipped with that URL fetch, so one combined
 * result is emitted per pair. Service results stay in Result form: the success side is mapped and
 * failures pass through. The companion object holds the pure mapping and combining steps.
 */
package app.video

import app.videoservice.VideoAdService
import core.kernel.Result
import core.kernel.getLeft
import core.kernel.getRight
import core.kernel.mapRight
import core.kernel.toBasicError
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

public class VideoChainSourceImpl(public val videoService: VideoAdService) : VideoChainSource {

    override fun fetchChainWithAd(videoId: Long, withAd: Boolean): Observable<Result<BasicError, VideoChain>> {
        val video = loadUrlVideo(videoId)
        // zipWith pairs emissions by index, so nothing is emitted until both the URL fetch and the
        // ad fetch have produced a value.
        return if (withAd) {
            video.zipWith(loadAdVideo(videoId)) { mainVideo, adVideo ->
                combineChainResults(mainVideo, adVideo)
            }
        } else {
            video.map { mapChainResult(it) }
        }
    }

    override fun fetchUrlVideo(videoId: Long): Observable<Result<BasicError, UrlVideo>> = loadUrlVideo(videoId)

    /**
     * A null url gives an empty chain; otherwise the URL is wrapped with id 0.
     */
    override fun chainFromUrl(url: String?): VideoChain =
        if (url == null) VideoChain() else VideoChain(UrlVideo(0L, url))

    public fun loadAdVideo(videoId: Long): Observable<Result<BasicError, AdVideo>> =
        videoService.getVideoAd(videoId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { mapAdVideoResult(it) }
            .onErrorReturn { errorResult(it) }

    public fun loadUrlVideo(videoId: Long): Observable<Result<BasicError, UrlVideo>> =
        videoService.getVideoUrl(videoId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { mapUrlVideoResult(videoId, it) }

    public companion object {

        private fun combineChainResults(
            mainVideo: Result<BasicError, Video>,
            adVideo: Result<BasicError, Video>,
        ): Result<BasicError, VideoChain> =
            if (mainVideo.isLeft()) {
                Result.Failure(mainVideo.getLeft()!!)
            } else if (adVideo.isLeft()) {
                Result.Failure(adVideo.getLeft()!!)
            } else {
                // The ad plays before the main video.
                Result.Success(VideoChain(adVideo.getRight()!!, mainVideo.getRight()!!))
            }

        private fun mapUrlVideoResult(key: Long, urlResult: Result<BasicError, String>): Result<BasicError, UrlVideo> =
            urlResult.mapRight { UrlVideo(key, it) }

        private fun mapAdVideoResult(adResult: Result<BasicError, VideoAdResponseDto>): Result<BasicError, AdVideo> =
            adResult.mapRight(AdResponseMapper)

        private fun mapChainResult(it: Result<BasicError, UrlVideo>): Result<BasicError, VideoChain> =
            it.mapRight(VideoChainMapper)

        private fun <T> errorResult(it: Throwable): Result<BasicError, T> = Result.Failure(it.toBasicError())
    }
}
