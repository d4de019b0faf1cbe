package app.comments.widget

import android.app.Activity

import links.LinkWidgetVM
import controllers.BaseController
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

/**
 * One implementer handles both comment actions and sticker selection, since this extends
 * BaseController and StickerSelectionListener.
 */
interface CommentWidgetController : BaseController, StickerSelectionListener {
    fun onCommentSelected(item: CommentViewModel, isSelected: Boolean)

    fun onCommentReport(item: CommentViewModel)

    fun onCommentDeleted(postId: Long)

    fun onCommentAction(item: CommentViewModel, dotMenuVM: DotMenuWidgetVM)

    fun onCommentEdit(item: CommentViewModel)

    fun onCommentLike(item: CommentViewModel, linkWidgetVM: LinkWidgetVM)

    fun showPopupMenu(activity: Activity, commentWidgetVM: CommentViewModel, menu: DotMenuWidgetVM, item: DotMenuItem, blocked: Boolean?, anchor: IntArray)
}
