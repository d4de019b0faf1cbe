/*
 * Routes the app's navigation requests to in-app screens or to started activities, all on behalf
 * of the one FragmentActivity it is built with. Most open methods pack a Bundle with the target
 * screen's own argument factory and pass it to navigateTo on the NavController found at
 * construction. Methods that target standalone screens go through launchActivity or
 * launchActivityForResult, which build an explicit Intent. The injected repositories decide some
 * routes, such as the email-confirmation gate before messages and the store url for merchandise
 * sections. Deep links go to the injected DeepLinkExecutor, wrapped in a DeepLinkNavigator built
 * over a fresh handler for the same activity. navController is nullable and nearly every call goes
 * through ?., so a request made while no controller is set does nothing.
 */
package app.mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import app.account.AccountApi
import app.deeplink.DeepLinkNavigator
import app.dialog.EmailConfirmationFragment
import app.ext.findNavController2
import app.ext.getDiscipleApplication
import app.ext.getServerUrl
import app.subscription.SubscriptionState
import app.tabs.ActivityRequest
import app.ui.CircularRevealFragment
import app.posts.video.ScaleMode
import addcomment.CommentType
import app.navigation.navigateReplacing
import app.navigation.navigateTo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.activity.MagicLinkCodeActivity
import uk.co.valroro.activity.MagicLinkEmailActivity
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.PasswordresetActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.INavigationHandler
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.account.EditAccountActivity
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.archive.ArchiveFolderFragment
import uk.co.valroro.domain.article.ArticleFragment
import uk.co.valroro.domain.events.EventViewFragment
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment
import uk.co.valroro.domain.groupInfo.GroupInfoFragment
import uk.co.valroro.domain.groupselect.SelectGroupActivity
import uk.co.valroro.domain.image.ImageViewActivity
import uk.co.valroro.domain.members.filters.FiltersActivity
import uk.co.valroro.domain.members.list.MembersFragment
import uk.co.valroro.domain.messages.ChatFragment2
import uk.co.valroro.domain.messages.ConversationMembersFragment
import uk.co.valroro.domain.music.player.MusicPlayerActivity
import uk.co.valroro.domain.music.trackview.MusicTrackFragment
import uk.co.valroro.domain.paywall.PayWallActivityV2
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.domain.post.CommentsFragmentV2
import uk.co.valroro.domain.register.RegisterUserActivity
import uk.co.valroro.domain.search.SearchArticlesFragment
import uk.co.valroro.domain.search.SearchMembersFragment
import uk.co.valroro.domain.video.MediaItem
import uk.co.valroro.domain.video.MediaViewActivity2
import uk.co.valroro.domain.video.VideoPlayerFragment2
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.domain.welcome.OnboardingWebActvity
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity
import uk.co.valroro.domain.welcome.WelcomeVideoActivity

/**
 * Holds a strong reference to the activity. Every Intent it starts, every finish call and every
 * fragment-manager lookup goes through that activity. The three override methods implement
 * INavigationHandler, so deep-link code can reach profile and music screens through the same
 * object.
 */
class DefaultNavigationHandler(val activity: FragmentActivity) : INavigationHandler {
    /**
     * Filled by the inject call in init. Like the other lateinit fields, reading it before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    /**
     * Read only by openMessages, to fetch the current account for the email-confirmation check.
     */
    @Inject
    lateinit var accountRepository: AccountApi

    /**
     * Supplies the feature flags checked in openMessages and the store url used by merchandise
     * sections in openSection.
     */
    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Set in init from the activity and replaced by openEvent when that method is given a
     * controller. The replacement lasts for every later call on this handler.
     */
    var navController: NavController? = null

    @Inject
    lateinit var navigationHost: SubscriptionState


    /**
     * Injection runs first, so the lateinit fields are set before any method can use them. Both
     * steps happen in the constructor, so a handler is ready as soon as it is built.
     */
    init {
        getDiscipleApplication(activity).appComponent().inject(this)
        navController = activity.findNavController2()
    }

    /**
     * userName defaults to an empty string. Both values are packed by
     * ChatFragment2.buildArguments.
     */
    fun openChat(id: Long, userName: String = "") {
        navController?.navigateTo(
            destinationId = R.id.action_to_fmChatFragment,
            args = ChatFragment2.buildArguments(id, userName)
        )
    }

    /**
     * Starts the screen with no extras and with clearTop left false, so the current activity stays
     * on the back stack.
     */
    fun openRegister() {
        launchActivity(RegisterUserActivity::class.java, null)
    }

    fun openLiveStream() {
        navController?.navigateTo(destinationId = R.id.action_to_viewLiveStreamFragment)
    }

    fun openConversationMembers(members: List<Friend>) {
        navController?.navigateTo(
            R.id.action_to_chatMembers,
            ConversationMembersFragment.createArguments(members)
        )
    }

    /**
     * The five values are forwarded unchanged, in order, to VideoPlayerFragment2.createArgs.
     */
    fun openVideoPlayer(
        videoId: Long,
        videoLiked: Boolean,
        gs2PostId: Long,
        isCallToActionEnabled: Boolean,
        isCta: Boolean
    ) {
        val bundle =
            VideoPlayerFragment2.createArgs(
                videoId,
                videoLiked,
                gs2PostId,
                isCallToActionEnabled,
                isCta
            )
        navController?.navigateTo(R.id.action_to_videoPlayerFragment, bundle)
    }

    /**
     * The arguments come from CircularRevealFragment.createArguments rather than from a factory on
     * the conversation screen.
     */
    fun openNewConversation(conversationId: Int, friendId: Int) {
        navController?.navigateTo(
            R.id.action_to_fmNewConversationFragment,
            CircularRevealFragment.createArguments(conversationId, friendId)
        )
    }

    /**
     * Pure alias of openVideoPlayer. postId is passed in the gs2PostId slot.
     */
    fun redirectToVideoPlayer(
        id: Long,
        videoLiked: Boolean,
        postId: Long,
        isCallToActionEnabled: Boolean,
        isCta: Boolean
    ) {
        openVideoPlayer(id, videoLiked, postId, isCallToActionEnabled, isCta)
    }

    /**
     * A null link becomes an empty string through orEmpty before parsing. The navigator gets a
     * newly constructed DefaultNavigationHandler, which re-runs injection and its own controller
     * lookup. A controller set on this instance by openEvent is not carried over. false fills the
     * slot that openAccountOrDeepLink fills with changePassword.
     */
    fun openDeepLink(link: String?) {

        val args = DeepLinkArguments.create(link.orEmpty())
        deepLinkExecutor.execute(
            DeepLinkNavigator(
                DeepLinkHandler(activity, navController),
                DefaultNavigationHandler(
                    activity
                )
            ), false, args
        )
    }


    /**
     * showMenu is the only parameter with a default. Every other flag must be given, as the
     * openSection callers do.
     */
    fun openWebView(
        url: String,
        showButtons: Boolean,
        allowZoom: Boolean,
        allowSharing: Boolean,
        externalLinksInBrowser: Boolean,
        showLoading: Boolean,
        shareTitle: String,
        showMenu: Boolean = false
    ) {
        val bundle = WebViewFragment.createArguments(
            url,
            showButtons,
            allowZoom,
            allowSharing,
            externalLinksInBrowser,
            showLoading,
            shareTitle,
            showMenu
        )
        navController?.navigateTo(R.id.action_to_webViewFragment, bundle)
    }

    /**
     * Although the target is an activity, it is reached through a navigation-graph action, not
     * through launchActivity.
     */
    fun openEditAccount(
        customValues: ArrayList<CustomValue>,
        customFields: ArrayList<CustomUserField>
    ) {
        val bundle = EditAccountActivity.Factory.createArguments(customValues, customFields)
        navController?.navigateTo(R.id.action_to_editAccountActivity, bundle)
    }

    fun openEmailDigestSettings() {
        navController?.navigateTo(R.id.action_to_email_digest_settings)
    }

    /**
     * A non-null controller replaces the stored one before navigating, and later calls keep using
     * it. A null controller leaves the current one in place.
     */
    fun openEvent(eventId: String, controller: NavController?) {

        controller?.let {
            navController = it
        }
        navController?.navigateTo(
            R.id.action_to_eventViewFragment,
            EventViewFragment.newInstance(eventId)
        )
    }

    /**
     * Reuses the members screen with type EVENT and no title. totalMembers is passed as the count.
     */
    fun openEventMembers(eventId: String, totalMembers: Long, sessionId: String?) {
        navController?.navigateTo(
            R.id.action_to_membersFragment,
            MembersFragment.createArguments(
                entityId = eventId,
                title = null,
                count = totalMembers,
                type = MembersFragment.MembersType.EVENT,
                sessionId = sessionId
            )
        )
    }

    fun openEvents() {
        navController?.navigateTo(R.id.action_to_events)
    }

    /**
     * The result returns to the activity's onActivityResult under request code 2341, so the
     * receiving code must compare against that same value.
     */
    fun openFilters() {
        launchActivityForResult(
            2341,
            FiltersActivity::class.java,
            null
        )
    }

    /** The wall: the start of the app's navigation graph. */
    fun openWall() {
        navController?.navigateTo(R.id.navigation_home)
    }

    /**
     * The `!= false` test navigates in two cases: when there is no account (null != false is
     * true), or when isConfirmationSatisfied returns true. Only an explicit false shows the
     * confirmation dialog instead.
     */
    fun openMessages() {
        val account = accountRepository.getCurrentAccount()
        if (account?.isConfirmationSatisfied(appRepository.appFeatures().isEmailConfirmationEnabled()) != false) {
            navController?.navigateTo(R.id.navigation_messages)
        } else {
            // In this branch account is known to be non-null, since a null account took the
            // navigate branch. The dialog is attached to the activity's supportFragmentManager.
            val email = account.email
            val manager = activity.supportFragmentManager
            EmailConfirmationFragment.showEmailConfirmation(email, manager)
        }
    }

    fun openFriends(userChannelId: Long, username: String, tab: FriendsListType) {
        navController?.navigateTo(
            R.id.action_to_friendsPagerFragment,
            FriendsPagerFragment.newInstance(userChannelId, username, tab)
        )
    }

    fun openWelcomeImage() {
        launchActivity(WelcomeImageActivity::class.java, null)
    }

    /**
     * The parameter order differs from the factory's: createArguments takes url, mode, autoPlay.
     */
    fun openWelcomeVideo(mode: ScaleMode, url: String, autoPlay: Boolean) {
        val bundle =
            WelcomeVideoActivity.createArguments(url, mode, autoPlay)
        launchActivity(WelcomeVideoActivity::class.java, bundle)
    }

    /**
     * Builds a placeholder Group with only public membership and member status set; every other
     * field keeps its default. It is packed with createGroupArgs rather than the createFeedArgs
     * used by openGroup.
     */
    fun openDefaultGroup() {
        val group = Group(
            membershipType = MembershipType.PUBLIC,
            membershipStatus = UserMembership.MEMBER
        )
        val args = WallFragmentV2.FACTORY.createGroupArgs(group, LeftIconMode.BACK)

        navController?.navigateTo(R.id.action_to_group, args)
    }

    /**
     * A null id does nothing. Otherwise the feed arguments carry the id and the left-icon mode,
     * which defaults to BACK.
     */
    fun openGroup(id: String?, iconMode: LeftIconMode = LeftIconMode.BACK) {

        id?.let {
            val args = WallFragmentV2.FACTORY.createFeedArgs(it, iconMode)
            navController?.navigateTo(R.id.action_to_group, args)
        }
    }

    fun openGroupInfo(group: Group, showCloseButton: Boolean) {

        navController?.navigateTo(
            R.id.action_to_groupInfoFragment,
            GroupInfoFragment.createArgs(group, showCloseButton)
        )
    }

    /**
     * The type is REQUESTS when isRequest is true; otherwise the null from the if falls through ?:
     * to GROUP. For example, isRequest=false gives GROUP. A null id does nothing.
     */
    fun openMembers(
        id: String?,
        title: String?,
        count: Long,
        isRequest: Boolean = false,
        sessionId: String? = null
    ) {
        id?.let {
            val type = if (isRequest) MembersFragment.MembersType.REQUESTS else null
            navController?.navigateTo(
                destinationId = R.id.action_to_membersFragment,
                args = MembersFragment.createArguments(
                    entityId = id,
                    title = title,
                    count = count,
                    type = type ?: MembersFragment.MembersType.GROUP,
                    sessionId = sessionId
                )
            )
        }
    }


    fun openGroups() {
        navController?.navigateTo(R.id.action_to_groupsFragment)
    }

    /**
     * A null id does nothing.
     */
    fun openImmersiveWall(id: String?) {
        id?.let {
            navController?.navigateTo(
                R.id.action_to_wallPagerImmersiveFragment,
                WallPagerImmersiveFragment.createArgs(it)
            )
        }
    }

    fun openInviteFriends() {
        navController?.navigateTo(R.id.action_to_inviteFriendsFragment)
    }

    /**
     * With recreate true, the main screen starts in a new task and the current task is cleared.
     * Any deep link's root is serialized with Gson under the "PN" extra, so the reader must use
     * that key and parse JSON. With recreate false, nothing is started, arguments is ignored, and
     * the home tab of the existing bottom bar is selected.
     */
    fun openMainActivity(arguments: DeepLinkArguments? = null, recreate: Boolean = true) {
        if (recreate) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            arguments?.let { deepLink ->
                intent.putExtra("PN", Gson().toJson(deepLink.root))
            }
            activity.startActivity(intent)
        } else {
            // findViewById returns null when the current layout has no bottom bar. That case only
            // logs and leaves the screen as it is.
            val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
            if (bottomNav != null) {
                bottomNav.selectedItemId = R.id.home
            } else {
                Log.e("NavigationHandler", "Bottom Navigation is NULL")
            }
        }
    }

    fun openMagicLinkCode(email: String) {
        launchActivity(MagicLinkCodeActivity::class.java, MagicLinkCodeActivity.createArguments(email))
    }

    fun openMagicLinkEmail() {
        launchActivity(MagicLinkEmailActivity::class.java, null)
    }

    /**
     * Passes Bundle.EMPTY explicitly instead of omitting the arguments.
     */
    fun openMembersDirectory() {
        navController?.navigateTo(R.id.action_to_membersDirectory, Bundle.EMPTY)
    }

    /**
     * Same members screen as openMembers, with type LIKES and no title. A null entityId does
     * nothing.
     */
    fun openLikes(
        entityId: String?,
        count: Long,
        sessionId: String? = null
    ) {
        entityId?.let {
            navController?.navigateTo(
                R.id.action_to_membersFragment,
                MembersFragment.createArguments(
                    entityId = entityId,
                    title = null,
                    count = count,
                    type = MembersFragment.MembersType.LIKES,
                    sessionId = sessionId
                )
            )
        }
    }

    /**
     * Opens the system notification settings for this app. SDK 24 and below get the "app_package"
     * and "app_uid" extras. Every newer level gets only the package under the provider's
     * APP_PACKAGE key.
     */
    fun openNotificationSettings() {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra(
                "app_uid", activity.applicationInfo.uid
            )
        } else {
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        }
        activity.startActivity(intent)
    }

    /**
     * Returns early when the current activity is already the player, so a second player instance
     * is not stacked on top of it.
     */
    fun openMusicPlayer() {
        if (activity is MusicPlayerActivity) {
            return
        }
        launchActivity(MusicPlayerActivity::class.java, null)
    }

    fun navigateUp() {
        (navController)?.navigateUp()
    }

    /**
     * Same guard as openMusicPlayer. openChaptersFirst is forwarded as stopOnHide, the first
     * argument is null, and minimalControls is fixed to false.
     */
    fun openMusicPlayerWithTrack(track: MusicAlbumTrack?, openChaptersFirst: Boolean) {
        if (activity is MusicPlayerActivity) {
            return
        }
        val bundle = MusicPlayerActivity.buildArguments(
            null, albumTrack = track,
            stopOnHide = openChaptersFirst,
            minimalControls = false
        )
        launchActivity(MusicPlayerActivity::class.java, bundle)
    }

    /**
     * Builds the same arguments as openGroup but sends them through navigateReplacing instead of
     * navigateTo.
     */
    fun openGroupReplacing(id: String?, iconMode: LeftIconMode = LeftIconMode.BACK) {
        id?.let {
            val args = WallFragmentV2.FACTORY.createFeedArgs(it, iconMode)
            navController?.navigateReplacing(R.id.action_to_group, args)
        }
    }

    fun openMusicAlbum(album: MusicAlbum) {
        navController?.navigateTo(
            R.id.action_to_musicTrackFragment,
            MusicTrackFragment.newArguments(album)
        )
    }

    /**
     * An in-app preferences destination. openNotificationSettings opens the system screen instead.
     */
    fun openNotificationPreferences() {
        navController?.navigateTo(R.id.action_to_notification_settings)
    }

    fun openImageViewer(imageVersions2: ImageVersions2) {
        launchActivity(ImageViewActivity::class.java, ImageViewActivity.FACTORY.createArgumentsForImageVersions(imageVersions2))
    }

    fun openOnboardingWeb(
        onboarding: OnboardingWebviewDto,
        onboardingIndex: Int,
        registrationEnabled: Boolean
    ) {
        launchActivity(
            OnboardingWebActvity::class.java,
            OnboardingWebActvity.createArguments(
                onboarding,
                onboardingIndex,
                registrationEnabled
            )
        )
    }

    /**
     * The url list, index and isChapterSelector flag go straight to the image viewer's factory.
     * isChapterSelector defaults to false.
     */
    fun openImageGallery(url: ArrayList<String>, index: Int, isChapterSelector: Boolean = false) {
        launchActivity(
            ImageViewActivity::class.java,
            ImageViewActivity.FACTORY.createArguments(url, index, isChapterSelector)
        )
    }

    /**
     * token may be null and is passed through as is.
     */
    fun openPasswordReset(token: String?) {
        launchActivity(
            PasswordresetActivity::class.java,
            PasswordresetActivity.createArguments(token)
        )
    }

    /**
     * When pre-paywall text exists, PrePayWallActivity is started, but with extras built by
     * PayWallActivityV2.createArguments. The explicit false is the same as the default, so neither
     * branch clears the task.
     */
    fun openPayWall(fromStartup: Boolean) {
        val preWallText = PrePayWallActivity.hasPrePayWallText(activity);
        if (preWallText) {
            launchActivity(
                PrePayWallActivity::class.java,
                PayWallActivityV2.createArguments(fromStartup),
                false
            )
        } else {
            launchActivity(
                PayWallActivityV2::class.java,
                PayWallActivityV2.createArguments(fromStartup)
            )
        }
    }

    /**
     * Although the target is an activity, it is reached through a navigation-graph action.
     */
    fun openMediaViewer(archiveItems: List<MediaItem>, ownedProducts: OwnedProductsDto, position: Int) {
        navController?.navigateTo(
            R.id.action_to_mediaViewActivity,
            MediaViewActivity2.createArgs(archiveItems, ownedProducts, position)
        )
    }

    /**
     * Goes straight to PayWallActivityV2, skipping the pre-paywall check in openPayWall.
     */
    fun openPayWallV2(fromStartup: Boolean) {
        launchActivity(
            PayWallActivityV2::class.java,
            PayWallActivityV2.createArguments(fromStartup)
        )
    }

    /**
     * Compares nullable Longs by value. For example, 5 and 5 open the user's own profile, while 5
     * and null open profile 5. Two nulls also count as equal. requestFriendship and badge are
     * omitted here, so their values come from defaults declared on INavigationHandler, since the
     * override declares none.
     */
    fun openAuthorAccount(authorId: Long?, accountId: Long?) {
        if (authorId == accountId) {
            startAccountActivity()
        } else {
            startFriendAccountActivity(authorId)
        }
    }

    /**
     * true routes to the magic-link email screen, false to registration.
     */
    fun openLoginOrRegister(isLegacy: Boolean) {
        if (isLegacy) {
            openMagicLinkEmail()
        } else {
            openRegister()
        }
    }

    /**
     * Same check as openAuthorAccount: the user's own account, or the author's profile.
     */
    fun openUserAccount(authorId: Long?, accountId: Long?) {
        if (authorId == accountId) {
            startAccountActivity()
        } else {
            startFriendAccountActivity(authorId)
        }
    }

    fun openArticleSearch(query: String?, sessionId: String) {
        navController?.navigateTo(
            R.id.action_to_searchArticlesFragment,
            SearchArticlesFragment.newInstance(query, sessionId)
        )
    }

    /**
     * With clearTop, CLEAR_TOP and CLEAR_TASK are added, and the current activity is finished
     * after the new one starts, so its exit transition can play. Null extras are skipped rather
     * than put on the Intent.
     */
    fun launchActivity(
        activityClass: Class<out Activity>,
        extras: Bundle?,
        clearTop: Boolean = false
    ) {
        val intent = Intent(activity, activityClass)
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        if (extras != null) {
            intent.putExtras(extras)
        }
        activity.startActivity(intent)
        if (clearTop) {
            activity.finishAfterTransition()
        }
    }

    fun openSearch() {
        navController?.navigateTo(R.id.action_to_searchFragment)
    }

    fun openMemberSearch(query: String?, sessionId: String) {
        navController?.navigateTo(
            R.id.action_to_searchMembersFragment,
            SearchMembersFragment.newInstance(query, sessionId)
        )
    }

    /**
     * Unlike launchActivity, clearTop here adds only FLAG_ACTIVITY_CLEAR_TOP and never finishes
     * the current activity. Null data is skipped.
     */
    fun launchActivityForResult(
        requestCode: Int,
        clazz: Class<out Activity>,
        data: Bundle?,
        clearTop: Boolean = false
    ) {
        val intent = Intent(activity, clazz)
        data?.apply {
            intent.putExtras(this)
        }
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Maps a configured section type to one of the open methods. friends goes through
     * openMessages, so the email-confirmation gate applies. Types not listed fall into the empty
     * else and do nothing.
     */
    fun openSection(section: SectionDto) {
        when (section.type) {
            SectionDto.SectionType.home -> openGroups()
            SectionDto.SectionType.wall, SectionDto.SectionType.fanwall -> openGroup(id = section.wallId)
            SectionDto.SectionType.onefeed -> openDefaultGroup()
            SectionDto.SectionType.immersive_wall -> openImmersiveWall(section.wallId)
            SectionDto.SectionType.live -> openLiveStream()
            SectionDto.SectionType.events -> openEvents()
            SectionDto.SectionType.music -> startMusicPagerActivity()
            SectionDto.SectionType.friends -> openMessages()
            // section.archiveFolderId fills archiveTag, and section.folderId fills
            // archiveFolderId, with -1 when folderId is absent. The folder is opened as a root,
            // online folder.
            SectionDto.SectionType.archive -> {
                openArchiveFolder(
                    archiveTag = section.archiveFolderId,
                    archiveFolderId = section.folderId ?: -1,
                    isOfflineFolder = false,
                    isRootFolder = true
                )
            }
            SectionDto.SectionType.merchandise -> {
                // Falls back to the section's own url when no store url is configured
                val storeUrl = appRepository.storeUrl()
                // For example, a null or empty storeUrl with section.url set opens section.url. If
                // both are missing, an empty string is passed.
                val url =
                    if (storeUrl.isNullOrEmpty()) section.url ?: "" else storeUrl
                openWebView(
                    url = url,
                    showButtons = true,
                    allowZoom = false,
                    allowSharing = false,
                    externalLinksInBrowser = false,
                    showLoading = true,
                    shareTitle = ""
                )
            }
            // The FAQ url comes from a string resource formatted with the server url. Links
            // leaving that page open in the browser.
            SectionDto.SectionType.support -> {
                val url =
                    activity.getString(R.string.faqs_remote_url, activity.getServerUrl())
                openWebView(
                    url = url,
                    showButtons = false,
                    allowZoom = false,
                    allowSharing = false,
                    externalLinksInBrowser = true,
                    showLoading = true,
                    shareTitle = ""
                )
            }
            SectionDto.SectionType.web -> {
                openWebView(
                    url = section.url ?: "",
                    showButtons = false,
                    allowZoom = false,
                    allowSharing = false,
                    externalLinksInBrowser = false,
                    showLoading = true,
                    shareTitle = ""
                )
            }
            // A section without a link does nothing. Otherwise the link goes through openDeepLink.
            SectionDto.SectionType.deeplink -> {
                section.link?.let { type ->
                    openDeepLink(type)
                }
            }
            else -> {}
        }
    }

    /**
     * The request code is the ordinal of SELECT_GROUP, so reordering ActivityRequest changes the
     * code the result arrives with. The slide-up animation is applied after the start call, as
     * overridePendingTransition expects.
     */
    fun openSelectGroup(group: Group) {
        val args = SelectGroupActivity.FACTORY.createArguments(group)
        launchActivityForResult(ActivityRequest.SELECT_GROUP.ordinal, SelectGroupActivity::class.java, args, clearTop = false)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.blank)
    }

    /**
     * Returns when the current destination is already the profile, so the same screen is not
     * pushed twice.
     */
    override fun startAccountActivity() {
        val inAccountProfile = navController?.currentDestination?.id == R.id.navigation_profile
        if (inAccountProfile) {
            return
        }
        navController?.navigateTo(R.id.action_to_profile, WallFragmentV2.FACTORY.createAccountArgs())
    }

    /**
     * Skips navigation only when a profile is showing and it belongs to the same user. After
     * navigating, the new destination's label is set to the user id, and the next call compares
     * against that label. For example, viewing user 42 sets the label to "42"; a repeat request
     * for 42 returns, while a request for 7 navigates and sets "7". A null userId is sent as an
     * empty string.
     */
    override fun startFriendAccountActivity(userId: Long?, requestFriendship: Boolean, badge: String?) {
        val inAccountProfile = navController?.currentDestination?.id == R.id.navigation_profile
        // The destination label holds the id of the user whose profile is shown
        val isSameProfile = navController?.currentDestination?.label == userId.toString()
        if (inAccountProfile && isSameProfile) {
            return
        }
        navController?.navigateTo(
            R.id.action_to_profile,
            WallFragmentV2.FACTORY.createFriendArgs(userId?.toString() ?: "", requestFriendship, badge)
        )
        navController?.currentDestination?.label = userId?.toString()
    }

    /**
     * Despite the name, this follows a navigation-graph action rather than starting an activity.
     */
    override fun startMusicPagerActivity() {
        navController?.navigateTo(R.id.action_to_musicPagerFragment)
    }

    /**
     * ACTION_VIEW lets the system choose the app that handles the uri. The slide-up animation is
     * applied after the start call.
     */
    fun openUri(uri: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_up, 0)
    }

    fun openSettings() {
        navController?.navigateTo(R.id.action_to_settings)
    }

    /**
     * isOfflineFolder and isRootFolder default to false. openSection's archive case sets
     * isRootFolder to true.
     */
    fun openArchiveFolder(
        archiveTag: String?,
        archiveFolderId: Long,
        isOfflineFolder: Boolean = false,
        isRootFolder: Boolean = false
    ) {
        navController?.navigateTo(
            R.id.action_to_archiveFolderFragment,
            ArchiveFolderFragment.newArguments(
                archiveTag,
                archiveFolderId,
                isOfflineFolder,
                isRootFolder
            )
        )
    }

    /**
     * finishAffinity closes this activity and those below it in the task before StartupActivity is
     * started, so back does not return to them.
     */
    fun restartToStartup() {
        val i = Intent(activity, StartupActivity::class.java)
        activity.finishAffinity()
        activity.startActivity(i)
    }

    fun openTermsPolicy(
        legalType: TermsPolicyActivity.LegalType,
        config: LegalDto?,
        startUp: Boolean,
        agreeEnabled: Boolean = true
    ) {
        launchActivity(
            TermsPolicyActivity::class.java,
            TermsPolicyActivity.createArguments(
                legalType,
                config,
                startUp,
                agreeEnabled
            )
        )
    }

    /**
     * All four values go to ArticleFragment.newArguments. contentUrl may be null.
     */
    fun openArticle(
        articleId: Long,
        showCommentButton: Boolean,
        shareTitle: String,
        contentUrl: String?
    ) {
        navController?.navigateTo(
            R.id.action_to_articleFragment,
            ArticleFragment.newArguments(articleId, showCommentButton, shareTitle, contentUrl)
        )
    }

    /**
     * Opens article comments with the keyboard shown and the author name as the title. commentId
     * is null, so no comment is targeted.
     */
    fun openArticleComments(articleId: Long, authorName: String?) {
        navController?.navigateTo(
            R.id.action_to_commentsFragment,
            CommentsFragmentV2.createArguments(
                entityId = articleId,
                commentId = null,
                showKeyboard = true,
                commentTitle = authorName,
                type = CommentType.ARTICLE
            )
        )
    }

    /**
     * An account that has not finished onboarding goes to the update screen, whatever the deep
     * link is. A null or onboarded account follows the deep link when one is given, with
     * changePassword forwarded. Without a deep link, openMainActivity runs with its default
     * recreate, which clears the task.
     */
    fun openAccountOrDeepLink(
        account: Account?,
        avatarUrl: String?,
        arguments: DeepLinkArguments? = null,
        changePassword: Boolean = false
    ) {
        if (account != null && !account.isOnboardingCompleted) {
            openUpdateAccount(account.displayName, avatarUrl)
        } else {
            if (arguments != null) {
                deepLinkExecutor.execute(
                    DeepLinkNavigator(
                        DeepLinkHandler(activity, navController),
                        DefaultNavigationHandler(activity)
                    ),
                    changePassword,
                    arguments
                )
            } else {
                openMainActivity()
            }
        }
    }

    /**
     * Uses post type, an empty title and no target comment. Whether the keyboard opens is left to
     * the caller.
     */
    fun openPostComments(postId: Long, showKeyboard: Boolean) {
        navController?.navigateTo(
            destinationId = R.id.action_to_commentsFragment,
            args = CommentsFragmentV2.createArguments(
                entityId = postId,
                commentId = null,
                showKeyboard = showKeyboard,
                commentTitle = "",
                type = CommentType.POST
            )

        )
    }

    /**
     * Passes the same values as openPostComments, positionally. The order must follow
     * createArguments: entityId, commentId, showKeyboard, commentTitle, type.
     */
    fun openPostCommentsView(postId: Long, showKeyboard: Boolean) {

        navController?.navigateTo(
            R.id.action_to_commentsFragment,
            CommentsFragmentV2.createArguments(
                postId,
                null,
                showKeyboard,
                "",
                CommentType.POST
            )
        )

    }

    /**
     * The extras go under the "displayName" and "avatarUrl" keys, so the update screen must read
     * those exact keys. finishAffinity runs before the start, as in restartToStartup.
     */
    fun openUpdateAccount(displayName: String?, avatarUrl: String?) {
        val intent = Intent(activity, UpdateAccountActivity::class.java)
        intent.putExtra("displayName", displayName)
        intent.putExtra("avatarUrl", avatarUrl)
        activity.finishAffinity()
        activity.startActivity(intent)
    }

}

/** Whether the account finished onboarding, under the name the navigation reads. */
private val Account.isOnboardingCompleted get() = onboardingCompleted
