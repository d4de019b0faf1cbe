/*
 * Holds the state of one wall post and routes its widgets' callbacks to a WallController. It
 * builds one view model per child widget, each given this object as its listener, and each
 * callback forwards to the controller with this post added. populateWallPost in WallPostMapper
 * fills the child models, visibleComponents and the post fields, and WallWidget binds those models
 * to its child views. The id comes from the constructor, so one instance identifies one post while
 * its content can be replaced.
 */
package app.wall

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.author.AuthorController
import app.author.AuthorViewModel
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia
import app.feed.posts.WallPost
import app.identity.Identifiable
import app.imagecarousel.ImageHorizontalListViewModel
import app.imagecarousel.ImageSelectListener
import app.link.ContentListener
import app.link.LinkWidgetViewModel
import app.paragraph.PostListener
import poll.PollVoteListener
import poll.PollWidgetViewModel
import processing.ProcessingImageViewModel
import app.social.SocialListener
import app.social.SocialModel
import haptics.HapticFeedback
import uk.co.valroro.widgets.paragraph.ParagraphWidgetVM
import app.button.ButtonListener
import app.button.ButtonWidgetVM
import dotmenu.CommentActions
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

@Suppress("PropertyName")
class WallPostVM(
    id: String,
    val sponsored: Boolean,
    val haptics: HapticFeedback,
    val controller: WallController
) :  Identifiable,
    SocialListener,
    CommentActions,
    AuthorController,
    ImageSelectListener,
    PostListener,
    ButtonListener,
    PollVoteListener,
    ContentListener
{

    override val id = id

    // post, processing, commentable, likesEnabled and metadataKey are set by populateWallPost,
    // with post set last. Until that first call they keep the defaults shown here.
    var post: WallPost? = null

    var processing: Boolean = false

    val isProcessing: Boolean
        get() = processing

    var metadataKey: String? = null

    var likesEnabled: Boolean = false
    var commentable: Boolean = false

    val isCommentable: Boolean
        get() = commentable

    /**
     * The post as the post cache keeps it.
     */
    val entityPost: WallPost?
        get() = post

    val postTitle: String?
        get() = post?.metadata?.groupName

    // Carries the PostComponent list built by populateWallPost; WallWidget observes it to show or
    // hide its child views.
    val visibleComponents = MutableLiveData<List<PostComponent>>()

    // Child models are created once with this instance as listener and are refilled for each new
    // post rather than rebuilt.
    val authorWidgetVM = AuthorViewModel(this)
    val paragraphWidgetVM = ParagraphWidgetVM(this)
    val processingVM = ProcessingImageViewModel()
    val linkWidgetVM = LinkWidgetViewModel(this)
    val pollWidgetVM = PollWidgetViewModel(this)
    val buttonWidgetVM = ButtonWidgetVM(this)
    val imageListWidgetVM = ImageHorizontalListViewModel(this)
    val socialActionsVM = SocialModel(this, haptics)
    val dotMenuVM = DotMenuWidgetVM(this)

    // A click while the post is loading is dropped. Otherwise it goes to the controller as a
    // comment button click, so a tap on the post body opens the same path as the comment button.
    fun onPostClicked() {
        if (post?.isLoading == true) {
            // ignore
        } else {
            controller.onCommentButtonClicked(this)
        }
    }

    override fun onContentClicked() {
        controller.onContentClicked(this)
    }

    override fun onButtonClicked(buttonWidgetVM: ButtonWidgetVM) {
        controller.onButtonClicked(this, buttonWidgetVM)
    }

    override fun onShareClicked() {
        controller.onShareClicked(this)
    }

    override fun onAvatarClick(vm: AuthorViewModel) {
        controller.onAuthorClicked(this, vm)
    }

    override fun onExpandedChanged(expanded: Boolean) {
        controller.onExpandedChanged(this, expanded)
    }

    override fun onImageListReset() {
        controller.onImageListReset(this)
    }

    override fun onHashTagClicked(text: String) {
        controller.onHashTagClicked(this, text)
    }

    override fun onPollOptionClicked(id: Long) {
        controller.onPollOptionClicked(this, id)
    }

    override fun onItemClicked() {
        controller.onItemClicked(this)
    }

    override fun onItemClick(vm: AuthorViewModel) {
        controller.onAuthorLongClicked(this, authorWidgetVM)
    }

    // The muted flag and the anchor location are passed on unchanged; the muted flag may be null.
    override fun onMenuOpened(activity: Activity, dotMenuWidgetVM: DotMenuWidgetVM, clicked: DotMenuItem, isMuted: Boolean?, anchorLocation: IntArray) {
        controller.onMenuOpened(activity, this, dotMenuWidgetVM, clicked, isMuted, anchorLocation)
    }

    override fun onImageClicked(image: PostImageLink, images: List<PostMedia>, index: Int) {
        controller.onImageClicked(this, images, image, index)
    }

    override fun onPollVote(pollWidgetVM: PollWidgetViewModel, id: Long) {
        controller.onPollVoted(this, pollWidgetVM, id)
    }

    override fun onMenuClicked(dotMenuWidgetVM: DotMenuWidgetVM) {
        controller.onMenuClicked(this, dotMenuWidgetVM)
    }

    override fun onLinkClicked(linkWidgetVM: LinkWidgetViewModel) {
        controller.onLinkClicked(this, linkWidgetVM)
    }
}
