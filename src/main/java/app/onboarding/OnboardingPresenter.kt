/*
 * Chooses which onboarding screen an attached OnboardingView shows and can start an intro video,
 * passing video events back to that view. attachView must run first, because playVideo and
 * resolveOnboardingState read the view and URL it stores. Each callback goes through the nullable
 * view, so nothing is delivered before a view is attached.
 */
package app.onboarding

import androidx.lifecycle.ViewModel
import app.prefs.PreferenceStore
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto

class OnboardingPresenter(
    private val videoCache: VideoCache,
    private val localDataStorage: PreferenceStore,
    private val appRepository: AppRepository,
    private val onBoardingWebViews: List<OnboardingWebviewDto>?
) : ViewModel() {

    private var view: OnboardingView? = null
    private var videoUrl: String? = null

    fun attachView(view: OnboardingView, playVideo: Boolean, videoUrl: String?) {
        this.view = view

        // When playVideo is true, videoUrl must be non-null, because playVideo asserts it with !!
        // when it builds the UrlVideo.
        this.videoUrl = videoUrl
        if (playVideo) {
            view.showLoading()
            playVideo()
        }
    }

    private fun playVideo() {
        videoCache.playWhenReady(
            localDataStorage.isEnabled(),
            { view?.onVideoLoaded(it) },
            { video, playing ->
                view?.onVideoPlaybackChanged(video, playing)
            },
            { view?.onVideoError(it) },
            UrlVideo(0, videoUrl!!)
        )
    }

    fun resolveOnboardingState() {
        val appRegistration = appRepository.appRegistration()
        val legalDto = appRegistration.legal()

        when {
            // A web onboarding from the registration's legal data wins over the injected list, but
            // only when its url is non-empty.
            legalDto?.onboarding != null && legalDto.onboarding!!.url!!.isNotEmpty() -> {
                view?.showOnboardingWebview()
            }
            // A null or empty onBoardingWebViews falls through to no onboarding.
            !onBoardingWebViews.isNullOrEmpty() -> {
                view?.showOnboarding()
            }
            else -> {
                view?.showNoOnboarding()
            }
        }
    }
}
