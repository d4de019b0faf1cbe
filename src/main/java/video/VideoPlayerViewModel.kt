/*
 * Starts playback on an attached VideoPlayerView for the MovieMeta stored in videoInfo. When the
 * metadata already has a video URL, startPlayback builds the chain locally and puts the ad clip
 * first if the ad has a URL. Otherwise it shows buffering and asks the VideoChainSource for a
 * chain on an IO thread, handling the result on the main thread. release detaches the view and
 * disposes any pending request.
 */
package video

import androidx.lifecycle.ViewModel
import app.posts.video.MovieMeta
import app.video.VideoChainSource
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.domain.video.VideoPlayerView
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class VideoPlayerViewModel(private val videoRepository: VideoChainSource) : ViewModel() {
    var videoInfo: MovieMeta? = null
    private var playerView: VideoPlayerView? = null
    private var disposables: CompositeDisposable? = CompositeDisposable()

    private object ErrorPrinter : Function1<BasicError, Unit> {
        override fun invoke(it: BasicError) {
            it.exception?.printStackTrace()
        }
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    private fun onVideoChainLoaded(result: Result<BasicError, VideoChain>?) {
        // A failure only prints its exception; a success starts the chain on the view if one is
        // still attached.
        result?.fold(ErrorPrinter, { playerView?.start(it) })
    }

    fun attachView(view: VideoPlayerView) {
        playerView = view
    }

    fun release() {
        playerView = null
        disposables?.dispose()
        // A new CompositeDisposable lets startPlayback add requests after release, because adding
        // to a disposed one would dispose the request at once.
        disposables = CompositeDisposable()
    }

    fun startPlayback() {
        val movie = videoInfo
        if (movie?.video?.url != null) {
            val video = UrlVideo(movie.video.id, movie.video.url)
            // For example, an ad whose url is null yields null here, so listOfNotNull leaves a
            // one-item chain with only the main video.
            val adVideo = movie.adVideo?.let { ad -> ad.url?.let { url -> AdVideo(ad.id, url) } }
            // Throws if attachView has not been called first, unlike the fetch branch, which
            // tolerates a missing view.
            playerView!!.start(VideoChain(*listOfNotNull(adVideo, video).toTypedArray()))
        } else {
            playerView?.showBuffering()
            videoInfo?.let {
                disposables?.add(
                    videoRepository.fetchChainWithAd(it.video.id, it.hasAd)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onVideoChainLoaded(it) }, { logError(it) })
                )
            }
        }
    }
}
