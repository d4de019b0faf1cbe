/*
 * Routes user actions from a wall screen to navigation targets. bind subscribes each
 * WallActionsHandler stream to a handler that opens a screen, viewer, share sheet or external app
 * through one DefaultNavigationHandler built for the fragment's activity. Those subscriptions are
 * registered under ViewStage.VIEW, so they are disposed by onViewDetached, while the gallery-state
 * observer follows lifecycleOwner instead. Link strings are classified by scheme in
 * resolveLinkType and dispatched by handleLink to a mail chooser, the dialer, a web view or
 * browser, or the deep-link executor. The private extensions at the end adapt names and nullable
 * arguments for the navigation and deep-link calls.
 */
package app.links

import account.AccountRepository
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.MailTo
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.deeplink.DeepLinkNavigator
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import app.feed.posts.PostImageLink
import messaging.MessagePipe
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ShareHelper
import app.post.model.EditPostData
import app.post.model.VideoOpenData
import app.wall.preview.PostOnWallNavigator
import app.scope.ScopedDisposables
import app.scope.ViewStage
import app.scope.subscribeWithFunction
import app.tabs.ActivityRequest
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment.ActionType
import app.wall.WallPostVM
import weblinks.ButtonLink
import weblinks.GroupMapper

/**
 * Owns scopeMap, the per-stage disposable bags that ScopedDisposables fills, and currentId, the
 * last post id handed to the video, comments or editor handlers.
 */
class LinkNavigatorImpl(
    private val lifecycleOwner: LifecycleOwner,
    private val fc: WallActionsHandler,
    private val messagePipe: MessagePipe,
    private val deepLinkExecutor: DeepLinkExecutor,
    private val resources: Resources,
    private val accountRepository: AccountRepository,
    private val postOnWallNavigation: PostOnWallNavigator

) : ScopedDisposables {
    /**
     * Set by openPostOrProfile, openVideo and openPostEditor before they navigate; openPostEditor
     * sets it to null when it receives no data.
     */
    var currentId: String? = null
    /**
     * Keyed by ViewStage so that disposeScope can clear one stage's subscriptions, such as VIEW in
     * onViewDetached, without touching the others.
     */
    override val scopeMap: MutableMap<ViewStage, DisposableBag> = LinkedHashMap()
    override fun getViewLifecycleOwner(): LifecycleOwner =
        lifecycleOwner

    /**
     * Pair each call with onViewDetached, which disposes everything bind registered under
     * ViewStage.VIEW.
     */
    fun onViewAttached() =
        dispatchEvent(
            ViewStage.VIEW
        )

    fun onViewDetached() = disposeScope(ViewStage.VIEW)

    /**
     * The activity is captured once as context, and a single DefaultNavigationHandler is shared by
     * every subscription below; messagePipe is passed to each subscribeWithFunction alongside the
     * handler.
     */
    fun bind(fragment: Fragment) {
        val context = fragment.requireActivity()
        val navHandler = DefaultNavigationHandler(context)
        // Each Triple carries a post id, a flag and an ActivityRequest; openPostOrProfile uses
        // only the first two.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.permissionRequests,
            { navHandler.openPostOrProfile(it) },
            messagePipe
        )
        // profileId may be null here; openAuthorProfile drops the event unless both it and the
        // current account id are present.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.authorClicks,
            { openAuthorProfile(navHandler, it) },
            messagePipe
        )

        subscribeWithFunction(
            ViewStage.VIEW,
            fc.imageClicks,
            { openGallery(navHandler, it) },
            messagePipe
        )

        subscribeWithFunction(
            ViewStage.VIEW,
            fc.buttonClicksSubject,
            { openVideo(navHandler, it) },
            messagePipe
        )
        // Each reply request carries a single image URL, which openImage wraps as a one-entry
        // image set.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.replyRequests,
            { openImage(navHandler, it) },
            messagePipe
        )
        // Takes the fragment rather than the activity because the post editor is opened from the
        // fragment.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.editRequests,
            { openPostEditor(fragment, it) },
            messagePipe
        )

        // The string is treated as a post id and converted with toLong further on, so a
        // non-numeric value throws a NumberFormatException.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.openComments,
            { navHandler.openMyAccountScreen(it) },
            messagePipe
        )
        // Ids go to openGroup unchanged, unlike hashTagClicks below, which prefixes "#" first.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.pendingIds,
            { openScreen(navHandler, it) },
            messagePipe
        )
        // External links reach handleLink with action true and isInApp false, so web URLs open
        // through openUri rather than the in-app web view.
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.linkClicks,
            { openExternalLink(navHandler, context, it) },
            messagePipe
        )
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.avatarClicks,
            { openAvatarProfile(navHandler, it) },
            messagePipe
        )
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.hashTagClicks,
            { openTaggedScreen(navHandler, context, it) },
            messagePipe
        )
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.buttonClicks,
            { openLink(context, it) },
            messagePipe
        )
        subscribeWithFunction(
            ViewStage.VIEW,
            fc.shareLinks,
            { shareLink(fragment.requireActivity(), it) },
            messagePipe
        )

        // This observer is not stored in scopeMap, so onViewDetached does not remove it; it lasts
        // as long as lifecycleOwner allows.
        fc.galleryState.observe(lifecycleOwner) {
            executeDeepLink(navHandler, context, it)
        }
    }

    /**
     * Example: (42L, true, request) sets currentId to "42" and then opens the comments view for
     * post 42 with the flag true.
     */
    private fun DefaultNavigationHandler.openPostOrProfile(
        data: Triple<Long, Boolean, ActivityRequest>
    ) {
        currentId = data.first.toString()
        with(data) {
            openPostCommentsView(first, second)
        }
    }


    /**
     * Both postId and videoId are strings converted with toLong, so both must be numeric; this
     * path always passes isInverted as true.
     */
    fun openVideo(navigationHandler: DefaultNavigationHandler, video: VideoOpenData) {
        with(video) {
            currentId = postId
            navigationHandler.redirectToVideoPlayer(
                videoId = videoId.toLong(),
                isCheckForAds = isCheckForAds,
                postId = postId.toLong(),
                isLiked = isLiked,
                isInverted = true
            )
        }
    }

    /**
     * action becomes isMinimized for web views and isValidate for deep links, while isInApp only
     * chooses between the web view and openUri.
     */
    private fun handleLink(
        navigationHandler: DefaultNavigationHandler,
        activity: FragmentActivity,
        got: String?,
        action: Boolean,
        isInApp: Boolean
    ) {
        when (resolveLinkType(got)) {
            GroupMapper.ChangeListener.mail -> {
                // A mail link that MailTo cannot parse is ignored. Only the parsed recipient is
                // carried into the new mailto URI, so any other fields from the original link are
                // dropped.
                if (MailTo.isMailTo(got)) {
                    val mailTo: MailTo = MailTo.parse(got)
                    val mailToUrl = "mailto:" + mailTo.to + "?body=" + Uri.encode("")
                    activity.startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SENDTO, Uri.parse(mailToUrl)),
                            ""
                        )
                    )
                }
            }
            GroupMapper.ChangeListener.tel -> {
                // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(got)))
            }
            GroupMapper.ChangeListener.web -> {
                if (isInApp) {
                    DefaultNavigationHandler(activity).openWebView(
                        got,
                        back = false,
                        isInverted = false,
                        isMinimized = action,
                        isSkipFeeds = false,
                        isPlayMode = false,
                        title = ""
                    )
                } else {
                    DefaultNavigationHandler(activity).openUri(got)
                }

            }
            GroupMapper.ChangeListener.deeplink -> {
                // Follows the same create-then-execute order as executeDeepLink, with action as
                // the validation flag; isFinishActivity is false, so the current activity stays
                // open.
                val dpl = deepLinkExecutor.create(url = got, isValidate = action)
                val dplNavigator = DeepLinkNavigator.create(activity, navigationHandler)
                deepLinkExecutor.execute(dplNavigator, isFinishActivity = false, args = dpl)
            }
        }
    }

    /**
     * A missing author or missing post text becomes an empty string, so the share still goes ahead
     * with the link.
     */
    private fun shareLink(activity: FragmentActivity, data: Pair<WallPostVM, ShareLink>) {
        val user = data.first.authorWidgetVM.author.value
        val name = user?.name ?: ""
        val post = data.first.paragraphWidgetVM.text
        val message = post?.toString() ?: ""
        ShareHelper().shareLinkWithAuthor(name, message, activity, data.second)

    }

    // Anything that is not http(s), mailto or tel is handled as a deep link.
    private fun resolveLinkType(got: String?): GroupMapper.ChangeListener {
        return when {
            got != null && !(got.startsWith("http:") || got.startsWith("https:")) -> {
                if (got.startsWith("mailto:"))
                    return GroupMapper.ChangeListener.mail
                return if (got.startsWith("tel:"))
                    GroupMapper.ChangeListener.tel
                else
                    GroupMapper.ChangeListener.deeplink
            }
            else -> {
                GroupMapper.ChangeListener.web
            }
        }
    }

    /**
     * Nothing happens when data is null or the button has no url. isExternal, read from the
     * button's secret flag, is passed to GroupMapper.open twice: once negated and once as is.
     */
    private fun openLink(activity: FragmentActivity, data: Triple<String, Boolean, ButtonLink>?) {
        data?.run {
            this.third.url?.let {
                GroupMapper.open(
                    it,
                    activity,
                    deepLinkExecutor,
                    !third.isExternal,
                    third.isExternal
                )
            }
        }

    }

    /**
     * anchor must hold at least two entries. revealY is moved up by the navigation bar height,
     * which is truncated by toInt. Example: anchor [100, 900] with a bar height of 56.0 gives
     * revealX 100 and revealY 844.
     */
    private fun openPostEditor(fragment: Fragment, data: EditPostData?) {
        currentId = data?.postId
        data?.let {
            postOnWallNavigation.openPostOnWall(
                fragment,
                PostOnWallNavigator.PostData(
                    groupKey = it.postGroup,
                    actionType = ActionType.EDIT,
                    postId = it.postId.toLong(),
                    postText = it.postContent,
                    oneFeed = false,
                    revealX = it.anchor[0],
                    revealY = it.anchor[1] - resources.getDimension(R.dimen.navigation_bar_height)
                        .toInt(),
                    mentions = it.mentions
                )
            )
        }
    }

    fun openExternalLink(
        navigationHandler: DefaultNavigationHandler,
        activity: FragmentActivity,
        externalLink: ExternalLink
    ) {
        handleLink(navigationHandler, activity, externalLink.visibleUrl, true, false)
    }

    fun openImage(navigationHandler: DefaultNavigationHandler, url: String) {
        // The URL becomes the only version of an ImageVersions2, stored under the key "1024".
        navigationHandler.openImageViewer(
            ImageVersions2(mapOf("1024" to ImageVersion2(url)))
        )
    }

    private fun openScreen(navHandler: DefaultNavigationHandler, it: String) {
        navHandler.openTagScreen(it)
    }

    /**
     * If toolbar_text is absent, actualTag is null and the tag screen always opens. Example: the
     * tag "news" on a screen whose toolbar reads "#news" does nothing, while any other toolbar
     * text opens "#news".
     */
    fun openTaggedScreen(navigationHandler: DefaultNavigationHandler, activity: Activity, tag: String) {
        val actualTag = activity.findViewById<TextView>(R.id.toolbar_text)
        // A post's hashtag comes without its "#"; its wall is the group "#tag", as the toolbar
        // shows it.
        val hashTag = "#$tag"
        if (actualTag?.text != hashTag) {
            navigationHandler.openTagScreen(hashTag)
        }
    }


    private fun executeDeepLink(
        navigationHandler: DefaultNavigationHandler,
        context: FragmentActivity,
        galleryData: PostImageLink
    ) {
        // A null url ends the call early, and shareable is passed to the executor as the
        // validation flag.
        val url = galleryData.url ?: return
        val navArg = deepLinkExecutor.create(url, galleryData.isShareable)
        val dplNavigator = DeepLinkNavigator.create(context, navigationHandler)
        deepLinkExecutor.execute(dplNavigator, isFinishActivity = false, args = navArg)
    }

    fun openGallery(navigationHandler: DefaultNavigationHandler, images: Pair<ArrayList<String>, Int>) {
        with(images) {
            // The list and the Int are passed on as given, with no bounds check here.
            navigationHandler.openImageGallery(first, second)
        }
    }

    private fun DefaultNavigationHandler.openMyAccountScreen(url: String) {
        // Without a current account the comments open directly. A current account's id must be a
        // numeric string, otherwise it throws instead of returning.
        val id = accountRepository.currentAccount?.id?.let { java.lang.Long.parseLong(it) }
            ?: return openPostComments(url.toLong(), false)
        // openAccount opens the comments of the post whose id is url.
        openAccount(url, id)
    }

    fun openAvatarProfile(navigationHandler: DefaultNavigationHandler, profileId: Long) {
        // With no current account the click is ignored. The account id is converted with toLong,
        // so it must be numeric.
        val accountId = accountRepository.currentAccount?.id?.toLong() ?: return
        navigationHandler.openProfile(profileId, accountId)
    }

    fun openAuthorProfile(navigationHandler: DefaultNavigationHandler, profileId: Long?) {
        // Works like openAvatarProfile, but it also drops the event when profileId is null.
        val accountId = accountRepository.currentAccount?.id?.toLong()
        if (accountId != null && profileId != null) {
            navigationHandler.openProfile(profileId, accountId)
        }
    }


}

/**
 * Exposes the repository's current account as a property, so callers can chain ?. on it.
 */
private val AccountRepository.currentAccount
    get() = currentAccount()

private val ButtonLink.isExternal: Boolean
    get() = secret

private val VideoOpenData.isCheckForAds: Boolean
    get() = checkForAds

private val VideoOpenData.isLiked: Boolean
    get() = liked

private val PostImageLink.isShareable: Boolean
    get() = shareable

private val app.author.AuthorViewModel.author
    get() = authorData

private fun DefaultNavigationHandler.redirectToVideoPlayer(videoId: Long, isCheckForAds: Boolean, postId: Long, isLiked: Boolean, isInverted: Boolean) =
    redirectToVideoPlayer(videoId, isCheckForAds, postId, isLiked, isInverted)

/**
 * A null url is replaced with an empty string through orEmpty before the web view is opened.
 */
private fun DefaultNavigationHandler.openWebView(url: String?, back: Boolean, isInverted: Boolean, isMinimized: Boolean,
                                                 isSkipFeeds: Boolean, isPlayMode: Boolean, title: String) =
    openWebView(url.orEmpty(), back, isInverted, isMinimized, isSkipFeeds, isPlayMode, title)

/**
 * Tags open as groups and are passed through unchanged; the caller adds any "#" itself.
 */
private fun DefaultNavigationHandler.openTagScreen(tag: String) = openGroup(tag)

private fun DefaultNavigationHandler.openProfile(profileId: Long, accountId: Long) = openAuthorAccount(profileId, accountId)

/**
 * A post's comments, opened from its comment count.
 */
private fun DefaultNavigationHandler.openAccount(postId: String, accountId: Long) = openPostComments(postId.toLong(), false)

/**
 * A null url is replaced through orEmpty, so the executor always receives a non-null string.
 */
private fun DeepLinkExecutor.create(url: String?, isValidate: Boolean) = create(url.orEmpty(), isValidate)

private fun DeepLinkExecutor.execute(deepLinkNavigation: uk.co.valroro.disciple.core.deeplink.DeepLinkNavigation,
                                     isFinishActivity: Boolean, args: uk.co.valroro.disciple.core.deeplink.DeepLinkArguments) =
    execute(deepLinkNavigation, isFinishActivity, args)
