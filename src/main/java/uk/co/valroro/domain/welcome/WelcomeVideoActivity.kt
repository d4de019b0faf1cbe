/*
 * Shows a welcome screen that plays a video and hands the onboarding decision to an
 * OnboardingPresenter. onCreate injects dependencies and adds a VideoPlayerFragment whose
 * arguments are the launching intent's extras. onStart attaches this activity to the presenter
 * with the STREAM flag and initialUrl from those same extras. The presenter then calls back into
 * the show and video methods, which either restart the player or navigate elsewhere. The continue
 * button asks the presenter to resolve the onboarding state.
 */
package uk.co.valroro.domain.welcome

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat as ContextColors
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import javax.inject.Inject
import app.onboarding.OnboardingPresenter
import app.onboarding.OnboardingView
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import app.posts.video.ScaleMode
import app.posts.video.VideoPlayerFragment

class WelcomeVideoActivity : MainNavActivity(), OnboardingView {
  @Inject
  lateinit var videoCache: VideoCache

  lateinit var videoFragment: VideoPlayerFragment

  /**
   * Built on first access through ViewModelProvider, so the presenter is kept across configuration
   * changes. The factory reads the injected videoCache, so the first access must come after
   * injection in onCreate; onStart is the first place that touches it.
   */
  val viewModel: OnboardingPresenter by lazy {
    val factory = CreatorViewModelFactory { OnboardingPresenter(videoCache, localDataStorage, appRepository, appRepository.appRegistration()
        .onboardingWebviews()) }
    ViewModelProvider(this, factory).get(OnboardingPresenter::class.java)
  }

  val backgroundRes = R.drawable.ref_welcome_signin_signup_image_background

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection has to run before anything reads viewModel, because the lazy factory uses
    // videoCache.
    getDiscipleApplication(this).appComponent().inject(this)
    setContentView(R.layout.fragment_welcome_getstarted_stream_video)
    val tx = supportFragmentManager.beginTransaction()

    videoFragment = VideoPlayerFragment()
    // The activity's own extras become the player's arguments, so a bundle built by
    // createArguments configures both this screen and the player.
    videoFragment.arguments = intent.extras

    tx.add(R.id.container,
        videoFragment,
        videoFragment.javaClass.name)
    tx.commit()

    findViewById<View>(R.id.btn_continue).setOnClickListener { startStream() }
  }

  override fun onStart() {
    // Passing 0 for both animations removes the transition animation.
    overridePendingTransition(0, 0)
    super.onStart()
    val isStream = intent.extras?.getBoolean("STREAM", false)

    viewModel.attachView(this, isStream!!, intent.extras?.getString("initialUrl"))
  }

  override fun showLoading() {
    val imageView = findViewById<ImageView>(R.id.welcome_image)
    val drawable = ContextColors.getDrawable(this, backgroundRes)
    imageView?.setImageDrawable(drawable)
  }

  override fun showOnboarding() {
    // Throws if the webview list is null or empty, because the code opens the entry at index 0.
    val webviews = appRepository.appRegistration().onboardingWebviews()!!
    navigationHandler.openOnboardingWeb(webviews[0], 0, appRepository.appFeatures().registrationEnabled())
  }

  override fun showNoOnboarding() {
    val magicLink = appRepository.appRegistration().loginUsingMagicLinks()
    navigationHandler.openLoginOrRegister(magicLink)
  }

  override fun showOnboardingWebview() {
    val legal = appRepository.appRegistration().legal()
    navigationHandler.openTermsPolicy(TermsPolicyActivity.LegalType.both, legal, true)
  }

  /**
   * Loaded, error and playback-change callbacks all restart the player with a chain holding just
   * this video.
   */
  override fun onVideoLoaded(video: Video) {
    videoFragment.start(VideoChain(video))
  }

  override fun onVideoError(video: Video) {
    videoFragment.start(VideoChain(video))
  }

  override fun onVideoPlaybackChanged(video: Video, playing: Boolean) {
    videoFragment.start(VideoChain(video))
  }

  override fun showLiveStreamBanner(streamAvailable: Boolean, streamId: String, url: String?) {

  }

  fun startStream() {
    viewModel.resolveOnboardingState()
  }

  companion object {

    /**
     * Uses the same keys that onStart reads: STREAM and initialUrl.
     */
    fun createArguments(url: String, mode: ScaleMode, stream: Boolean): Bundle {
      return Bundle().apply {
        putInt("flags", 7)
        putString("initialUrl", url)
        putString("playerMode", mode.name)
        putBoolean("STREAM", stream)
        putBoolean("hideCloseButton", true)
      }
    }
  }
}
