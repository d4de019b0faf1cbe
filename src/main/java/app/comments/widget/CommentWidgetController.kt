/*
 * Declares the callbacks a host implements for comment rows: likes, taps, replies by comment id,
 * link clicks, and showing the dot menu and handling its selections, on top of BaseController and
 * StickerSelectionListener.
 */
package app.comments.widget

import android.app.Activity

import links.LinkWidgetVM
import controllers.BaseController
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

interface CommentWidgetController : BaseController, StickerSelectionListener {
    fun onLikeToggled(item: CommentViewModel, isLiked: Boolean)

    fun onCommentClicked(item: CommentViewModel)

    fun onReplyRequested(commentId: Long)

    fun showCommentMenu(item: CommentViewModel, dotMenuVM: DotMenuWidgetVM)

    fun onCommentTapped(item: CommentViewModel)

    fun onLinkClicked(item: CommentViewModel, linkWidgetVM: LinkWidgetVM)

    fun onMenuItemSelected(activity: Activity, commentWidgetVM: CommentViewModel, menu: DotMenuWidgetVM, item: DotMenuItem, blocked: Boolean?, anchor: IntArray)
}
