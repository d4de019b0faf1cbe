/*
 * Receives the user actions of wall posts, each call carrying the WallPostVM that raised it.
 * WallPostVM implements the widget listener interfaces and forwards those callbacks here with
 * itself added, so one controller can serve many posts and tell them apart.
 */
package app.wall

import android.app.Activity
import app.author.AuthorViewModel
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia
import app.link.LinkWidgetViewModel
import poll.PollWidgetViewModel
import app.avatar.AvatarWidgetViewModel
import app.button.ButtonWidgetVM
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

interface WallController {
    fun onFeedRefreshed(avatarWidgetVM: AvatarWidgetViewModel)
    fun onExpandedChanged(vm: WallPostVM, expanded: Boolean)
    fun onItemClicked(vm: WallPostVM)
    fun onHashTagClicked(vm: WallPostVM, text: String)
    fun onMenuClicked(vm: WallPostVM, dotMenuWidgetVM: DotMenuWidgetVM)
    fun onPollVoted(vm: WallPostVM, pollWidgetVM: PollWidgetViewModel, optionId: Long)
    fun onImageListReset(vm: WallPostVM)
    fun onAuthorClicked(vm: WallPostVM, authorVM: AuthorViewModel)
    /**
     * WallPostVM.onMenuOpened passes its isMuted and anchorLocation arguments through unchanged as
     * blocked and anchor, so blocked may be null.
     */
    fun onMenuOpened(activity: Activity, vm: WallPostVM, menu: DotMenuWidgetVM, item: DotMenuItem, blocked: Boolean?, anchor: IntArray)
    fun onPollOptionClicked(vm: WallPostVM, id: Long)
    fun onShareClicked(vm: WallPostVM)
    fun onImageClicked(vm: WallPostVM, imageList: List<PostMedia>, image: PostImageLink, selectedPosition: Int)
    fun onContentClicked(vm: WallPostVM)
    fun onAuthorLongClicked(vm: WallPostVM, authorWidgetVM: AuthorViewModel)
    fun onLinkClicked(vm: WallPostVM, linkVM: LinkWidgetViewModel)
    fun onButtonClicked(wallPostVM: WallPostVM, buttonWidgetVM: ButtonWidgetVM)
    /**
     * WallPostVM.onPostClicked also lands here for a click on the post itself, but drops the click
     * while the post is still loading.
     */
    fun onCommentButtonClicked(vm: WallPostVM)
}
