package app.mediapicker

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import app.ext.findNavController2
import app.ext.getDiscipleApplication
import app.music.player.ErrorDialog
import app.navigation.navigateDeepLink
import app.subscription.SubscriptionState
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.IDeepLinkHandler
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.domain.friendsandfollowers.FriendsListType

/**
 *  Handler for deeplink uri
 */
public class DeepLinkHandler(val context: FragmentActivity, val navController: NavController? = null) : IDeepLinkHandler {

    /**
     * Filled by the inject call in init; read only by openPremium.
     */
    @Inject
    internal lateinit var subscriptionRepository: SubscriptionState
    /**
     * Filled in init; read by openOneFeed to find the home section.
     */
    @Inject
    internal lateinit var appRepository: AppRepository

    init {
        (context.getDiscipleApplication().appComponent()).inject(this)
    }

    private var baseDeeplinkUrl = "deeplink://"

    /**
     * When withBottomNav is false it navigates at once, using the constructor's controller or, if
     * that is null, one looked up from the activity, and does nothing if neither exists.
     */
    private fun openUri(uri: Uri, withBottomNav: Boolean = false) {
        if (withBottomNav) {
            navigateToUri(uri)
        } else {
            if (navController != null)
                navController.navigateDeepLink(uri)
            else
                context.findNavController2()?.navigateDeepLink(uri)
        }
    }

    /**
     * The navigation is posted 10 ms later on the main looper, so it runs after the tab change
     * rather than in the same call; without a bottom_nav_view no tab changes but the navigation
     * still runs.
     */
    private fun navigateToUri(uri: Uri) {
        // open notifications tab
        context.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.selectedItemId = R.id.notifications

        // user Handler to maintain proper sync order
        Handler(Looper.getMainLooper()).postDelayed({
            // check controller
            if (navController != null)
                navController.navigateDeepLink(uri)
            else
                context.findNavController2()?.navigateDeepLink(uri)
        }, 10)
    }

    private fun openSubscription(withBottomNav: Boolean) {
        DefaultNavigationHandler(context).openPayWall(withBottomNav)
    }

    override fun openArchive(archiveId: Long, archiveSectionTag: String, withBottomNav: Boolean) {
        // LeftIconMode.BACK is written by its string form, so tag news and id 42 give
        // archive/news/42/BACK.
        val uri = Uri.parse("${baseDeeplinkUrl}archive/$archiveSectionTag/$archiveId/${LeftIconMode.BACK}")
        openUri(uri, withBottomNav)
    }

    override fun openArticle(articleId: Long, withBottomNav: Boolean) {
        // The empty segment is kept in the path: id 7 gives articles/7//true.
        val uri = Uri.parse("${baseDeeplinkUrl}articles/$articleId//true")
        openUri(uri, withBottomNav)
    }

    override fun openComment(postId: String, commentId: String, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}post/$postId/comments/$commentId")
        openUri(uri, withBottomNav)
    }

    override fun openEvent(eventId: Long, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}event/$eventId")
        openUri(uri, withBottomNav)
    }

    override fun openEvents(withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}events")
        openUri(uri, withBottomNav)
    }

    override fun openFM(currentTab: Int, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}fm/$currentTab")
        openUri(uri, withBottomNav)
    }

    override fun openFMConversation(conversationId: Long, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}messages/$conversationId")
        openUri(uri, withBottomNav)
    }

    override fun openFriendsAndFollowersFollowers() {
        val uri = Uri.parse("${baseDeeplinkUrl}friendsAndFollowers/${FriendsListType.FOLLOWERS}")
        // Always navigates in place, with the followers list type in the path.
        openUri(uri, false)
    }

    override fun openGroup(groupId: String, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}group/$groupId")
        openUri(uri, withBottomNav)
    }

    override fun openGroupDashboard(withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}groupdashboard")
        openUri(uri, withBottomNav)
    }

    override fun openGroupImmersive(groupId: String, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}groupImmersive/$groupId")
        openUri(uri, withBottomNav)

    }

    /**
     * Only selects the home tab; withBottomNav is unused, and nothing happens if the activity has
     * no bottom_nav_view.
     */
    override fun openLanding(withBottomNav: Boolean) {
        // set home nav item selected
        context.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.selectedItemId = R.id.home
    }

    override fun openLive(withBottomNav: Boolean, streamId: String?) {
        // Null and empty stream ids both open the general live screen; any other id is appended,
        // as in live/abc.
        if (streamId.isNullOrEmpty()) {
            val uri = Uri.parse("${baseDeeplinkUrl}live")
            openUri(uri, withBottomNav)
        } else {
            val uri = Uri.parse("${baseDeeplinkUrl}live/$streamId")
            openUri(uri, withBottomNav)
        }
    }

    override fun openMembersDirectory(withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}members")
        openUri(uri, withBottomNav)
    }

    override fun openMembersSearch(query: String, withBottomNav: Boolean) {
        // An empty query opens search/members; any other query is appended as it is, without
        // encoding.
        if (query.isEmpty()) {
            val uri = Uri.parse("${baseDeeplinkUrl}search/members")
            openUri(uri, withBottomNav)
        } else {
            val uri = Uri.parse("${baseDeeplinkUrl}search/members/$query")
            openUri(uri, withBottomNav)
        }
    }

    override fun openMusicTrack(albumId: Long, withBottomNav: Boolean) {
        val uri = Uri.parse("${baseDeeplinkUrl}music/$albumId")
        openUri(uri, withBottomNav)
    }

    override fun openOneFeed(withBottomNav: Boolean) {
        val navItem = appRepository.appSections()
                .home()
        // If the home section is already the one feed, the landing tab is shown instead; a null
        // home section takes the group route.
        if (navItem?.type == SectionDto.SectionType.onefeed)
            openLanding(withBottomNav)
        else {
            val uri = Uri.parse("${baseDeeplinkUrl}group/onefeed")
            openUri(uri, withBottomNav)
        }
    }

    override fun openPost(postId: String, withBottomNav: Boolean) {
        // Reuses the comment route with -1 as the comment id.
        val uri = Uri.parse("${baseDeeplinkUrl}post/$postId/comments/-1")
        openUri(uri, withBottomNav)
    }

    override fun openPremium(withBottomNav: Boolean) {
        // A subscriber lands on the home tab with a message; anyone else gets the paywall in
        // place, since false is passed whatever withBottomNav says.
        if (subscriptionRepository.isSubscribed()) {
            openLanding(withBottomNav)
            ErrorDialog(context).show("You're already a premium user")
        } else {
            openSubscription(false)
        }
    }

    override fun openSearch(query: String, withBottomNav: Boolean) {
        if (query.isEmpty()) {
            val uri = Uri.parse("${baseDeeplinkUrl}search")
            openUri(uri, withBottomNav)
        } else {
            val uri = Uri.parse("${baseDeeplinkUrl}search/$query")
            openUri(uri, withBottomNav)
        }
    }

    override fun openWebView(url: String, withBottomNav: Boolean) {
        // Only url and withBottomNav come from the caller; the other flags and the trailing empty
        // string are fixed here.
        DefaultNavigationHandler(context)
                .openWebView(url ?: "", false, false, withBottomNav, true, true, "")
    }
}
