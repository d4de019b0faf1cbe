/*
 * Callbacks a presenter drives: a loading state, one of three onboarding outcomes, and video load,
 * playback and error events.
 */
package app.onboarding

import uk.co.valroro.disciple.core.repository.video.model.entity.Video

interface OnboardingView {
    fun showLoading()
    fun showOnboarding()
    fun showNoOnboarding()
    fun showOnboardingWebview()
    fun onVideoLoaded(video: Video)
    fun onVideoPlaybackChanged(video: Video, playing: Boolean)
    fun onVideoError(video: Video)
}
