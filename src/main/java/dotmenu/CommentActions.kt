/*
 * Every callback has an empty default, so an owner overrides only the ones for its kind of item.
 */
package dotmenu

import android.app.Activity

/**
 * The owner of a dot menu: posts hear of the tap on the menu and of the item picked through
 * onMenuClicked and onMenuOpened, comments through onMenuPrepared and onCommentLongClicked.
 */
interface CommentActions {
    /**
     * DotMenuWidgetVM calls onMenuClicked then onMenuPrepared on a tap, and onMenuOpened then
     * onCommentLongClicked on a pick.
     */
    fun onMenuClicked(dotMenuWidgetVM: DotMenuWidgetVM) {}
    fun onMenuPrepared(menu: DotMenuWidgetVM) {}
    fun onMenuOpened(activity: Activity, dotMenuWidgetVM: DotMenuWidgetVM, clicked: DotMenuItem, isMuted: Boolean?, anchorLocation: IntArray) {}
    fun onCommentLongClicked(activity: Activity, menu: DotMenuWidgetVM, item: DotMenuItem, blocked: Boolean?, anchor: IntArray) {}
}
