/*
 * Shows an article in the inherited web view and drives a bottom bar of like, comment and share
 * buttons for it. onViewCreated first reads the arguments built by newArguments, which set the
 * page URL, the title and the base-class flags. It then wires the clicks and subscribes to the
 * likes view model. onResume asks the view model to load the asset for the article id. When the
 * asset arrives, its id goes into assetId, which gates the like and comment clicks, and its
 * counts, share URL and name update the bar and toolbar.
 */
package uk.co.valroro.domain.article

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import ui.widget.onClick
import app.music.player.ErrorDialog
import app.ext.CountProvider
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import haptics.HapticFeedback
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ResourceFormatter
import app.mediapicker.ShareHelper
import app.ui.resources.ViewIds
import app.util.ActivityChecks
import article.ArticleRepository
import ui.style.fragmentComponent
import ui.style.viewComponent
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.layout.DLinearLayout
import uk.co.valroro.theme.widget.text.DTextView
import app.article.ArticleLikesViewModel
import ui.widget.setGone

class ArticleFragment : WebViewFragment(), CountProvider {
    companion object {
        /**
         * Builds the bundle that readArguments expects. The full URL is left out when it is null,
         * so readArguments falls back to the server's AMP path for the id.
         */
        fun newArguments(id: Long, showCommentsBar: Boolean, shareTitle: String, articleFullUrl: String?): Bundle {
            return Bundle().apply {
                putBoolean("SHOW_COMMENTS_BAR", showCommentsBar)
                putLong("ARTICLE_ID", id)
                putString("SHARE_TITLE", shareTitle)
                articleFullUrl?.let {
                    putString("ARTICLE_FULL_URL", articleFullUrl)
                }
            }
        }
    }

    private lateinit var articleUrl: String

    private var articleId: Long = 0

    lateinit var stringProvider: ResourceFormatter

    lateinit var articleRepository: ArticleRepository

    lateinit var shareHelper: ShareHelper

    lateinit var heptic: HapticFeedback

    /**
     * Starts from the base class's shareTitle before any arguments are read. readArguments and the
     * asset observer replace it, and getToolbarConfig returns whatever value is current.
     */
    var screen: ActionBarSettings = ActionBarSettings.FACTORY.withTitle(shareTitle)

    /**
     * -1 means no asset has loaded yet. The like and comment handlers ignore clicks until the
     * asset observer sets it.
     */
    private var assetId: Long = -1

    /**
     * Created lazily, so articleRepository has already been injected in onCreate when the factory
     * first runs.
     */
    private val viewModel: ArticleLikesViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ArticleLikesViewModel(articleRepository)
        }).get(ArticleLikesViewModel::class.java)
    }

    private var showCommentsBar: Boolean = true

    override fun getLayoutId(): Int =
        R.layout.activity_article

    override fun getToolbarConfig(): ActionBarSettings =
        screen

    override fun getBottomNavVisibility(): Int =
        View.GONE

    override fun readArguments(arg: Bundle) {
        // A missing or non-Long id becomes 0, which still produces a URL and a load request for id
        // 0.
        articleId = arg.get("ARTICLE_ID") as? Long ?: 0L

        // For example, id 42 with no full URL gives the disciple_server string followed by
        // "/api/v2/articles/42/amp".
        articleUrl = arg.get("ARTICLE_FULL_URL") as String?
                ?: getString(R.string.disciple_server) + "/api/v2/articles/$articleId/amp"

        url = articleUrl

        shareTitle = arg.get("SHARE_TITLE") as? String ?: ""

        screen = ActionBarSettings.FACTORY.withTitle(shareTitle)

        showSharing = true

        // newArguments never writes these three keys, so getBoolean yields false unless another
        // caller sets them.
        showButtons = arg.getBoolean("show_buttons")

        allowZoom = arg.getBoolean("allow_zoom")

        externalLinksInBrowser = arg.getBoolean("ext_links_in_browser")

        showLoading = true

        // Defaults to false here, while the field starts as true. Because readArguments runs in
        // onViewCreated, the argument value always decides the visibility.
        showCommentsBar = arg.get("SHOW_COMMENTS_BAR") as? Boolean ?: false
    }

    override fun enterFullscreen(view: View?) {
        // Hides the comments bar during fullscreen. exitFullscreen shows it again whatever
        // showCommentsBar says.
        this.view?.findViewById<DLinearLayout>(ViewIds.comments_bar)?.visibility = View.GONE
        super.enterFullscreen(view)
    }

    override fun exitFullscreen() {
        view?.findViewById<DLinearLayout>(ViewIds.comments_bar)?.visibility = View.VISIBLE
        super.exitFullscreen()
    }

    /**
     * Shows an error dialog when offline. onViewCreated ignores the returned flag.
     */
    private fun checkNetworkConnection(): Boolean {
        if (!ActivityChecks.isConnected(activity)) {
            ErrorDialog(activity).show()
            return false
        }
        return true
    }

    override fun refreshShare() {
    }

    private fun setCommentsText(text: String) {
        requireView().findViewById<DTextView>(ViewIds.comment_count).text = text
        requireView().findViewById<LinearLayout>(ViewIds.comment_button).visibility = View.VISIBLE
    }

    private fun updateLikeState(liked: Boolean) {
        requireView().findViewById<DAppCompatImageView>(ViewIds.like_icon).isSelected = liked
        requireView().findViewById<DAppCompatImageView>(ViewIds.like_icon).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(ViewIds.like_progress).visibility = View.GONE
        // A liked state colours the count with "post_tint", otherwise "post_detail", looked up
        // through the view's style component.
        val colorId = if (liked) {
            "post_tint"
        } else {
            "post_detail"
        }
        requireView().findViewById<DTextView>(ViewIds.like_count).setTextColor((requireView().findViewById<View>(ViewIds.like_count).viewComponent()).color(colorId))
    }

    private fun setLikesCount(count: Int) {
        // A count of zero or less shows an empty label instead of "0".
        requireView().findViewById<DTextView>(ViewIds.like_count).text = if (count > 0) count.toString() else ""
        requireView().findViewById<LinearLayout>(ViewIds.like_post_button).visibility = View.VISIBLE
    }

    override fun updateShareText(url: String?) {
        val shareButton = requireView().findViewById<View>(ViewIds.share_post_button)
        // The button is hidden for a null or empty URL, but its click handler is still replaced on
        // each call.
        shareButton.setGone(url.isNullOrEmpty())
        shareButton.onClick {
            shareHelper.shareWithAppName(url, shareTitle ?: "", requireActivity())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadAsset(articleId.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before calling super, so url and the display flags are already set when the base
        // class's onViewCreated runs.
        readArguments(requireArguments())

        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<DLinearLayout>(ViewIds.comments_bar).visibility = if (showCommentsBar) {
            View.VISIBLE
        } else {
            View.GONE
        }

        checkNetworkConnection()

        requireView().findViewById<View>(ViewIds.comment_button).onClick {
            if (assetId == -1L) return@onClick

            DefaultNavigationHandler(requireActivity()).openArticleComments(assetId, shareTitle)
        }

        // Share stays hidden until the asset observer calls updateShareText with a public URL.
        requireView().findViewById<LinearLayout>(ViewIds.share_post_button).visibility = View.GONE

        requireView().findViewById<View>(ViewIds.like_post_button).onClick {
            if (assetId == -1L) return@onClick

            // The spinner replaces the icon only when connected, but the like or unlike request is
            // sent either way.
            if (ActivityChecks.isConnected(activity)) {
                requireView().findViewById<ProgressBar>(ViewIds.like_progress).visibility = View.VISIBLE
                requireView().findViewById<DAppCompatImageView>(ViewIds.like_icon).visibility = View.GONE
            }

            // The icon's selected state, set by updateLikeState, decides between unlike and like.
            // Haptic feedback fires only on like.
            if (requireView().findViewById<DAppCompatImageView>(ViewIds.like_icon).isSelected) {
                viewModel.unlikeAsset(assetId.toString(), articleId.toString())
            } else {
                heptic.perform()
                viewModel.likeAsset(assetId.toString(), articleId.toString())
            }
        }

        viewModel.likesCount.observe(viewLifecycleOwner, Observer {
            setLikesCount(it)
        })

        // Any positive updated count marks the article as liked, so 0 restores the unliked icon.
        viewModel.updatedLikesCount.observe(viewLifecycleOwner, Observer {
            updateLikeState(it > 0)
        })

        viewModel.asset.observe(viewLifecycleOwner, Observer {
            assetId = it.id
            // Without a public file URL, sharing is turned off and the share button is hidden.
            if (it.file?.publicUrl == null) {
                showSharing = false
                updateShareText(null)
            } else {
                showSharing = true
                updateShareText(it.file?.publicUrl)
            }
            // The comment label comes from the comments plural, with wall_post_comment_button
            // passed as the default.
            setCommentsText(stringProvider.getPluralStringOrDefault(R.plurals.comments, it.commentsCount, R.string.wall_post_comment_button))
            setLikesCount(it.likesCount)

            // Each time the asset emits, a stored login is passed to loadWithToken. Nothing is
            // loaded when load returns null.
            loginDataVault.load()?.let {
                loadWithToken(it)
            }
            // The title switches from shareTitle to the asset's name. It reaches the action bar at
            // once only when the host is MainNavActivity.
            screen = ActionBarSettings.FACTORY.withTitle(it.name)
            val activity = activity
            if (activity is MainNavActivity) {
                activity.streamHelper.applyActionBar(activity, screen)
            }
        })
    }

    /**
     * Returns the "post_background" colour from the fragment's style component as the count.
     */
    override fun getCount(): Int {
        return fragmentComponent().color("post_background")
    }
}
