/*
 * Keeps the menu's LiveData state and relays taps and picks to the owner. Every change goes
 * through publish, which builds a fresh DotMenuState using the current visible flag. Because
 * publish uses setValue, every method here must be called on the main thread.
 */
package dotmenu

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The dot menu of a post or a comment. A tap asks the owner for the items; the items are shown
 * once, then the state goes back to closed so that a view bound again does not reopen them.
 */
class DotMenuWidgetVM(private val owner: CommentActions) {
    /**
     * Starts enabled, not loading, with no items.
     */
    private val state = MutableLiveData(DotMenuState(true, false, null, emptyList()))

    var visible: Boolean = true
        set(value) {
            // Setting visible republishes a closed state, dropping any items on show.
            field = value
            publish(false, null, emptyList())
        }

    fun menuState(): LiveData<DotMenuState> = state

    fun requestMenu() {
        // Publishes loading before asking the owner, so observers see a spinner until setItems,
        // showItems or dismiss publishes again.
        reset()
        owner.onMenuClicked(this)
        owner.onMenuPrepared(this)
    }

    /** Loading, with no items from an earlier request. */
    fun reset() = publish(true, null, emptyList())

    fun dismiss() = publish(false, null, emptyList())

    fun setItems(open: Boolean?, items: List<DotMenuItem>) {
        publish(false, open, items)
        // The items are published and then replaced by the closed state within the same call;
        // setValue delivers each value to active observers at once, so they still see the items.
        dismiss()
    }

    fun showItems(open: Boolean?, items: List<DotMenuItem>) = setItems(open, items)

    fun onMenuItemSelected(activity: Activity, open: Boolean?, item: DotMenuItem, anchor: IntArray) {
        owner.onMenuOpened(activity, this, item, open, anchor)
        // Both owner callbacks receive the same pick; posts react to the first and comments to the
        // second.
        owner.onCommentLongClicked(activity, this, item, open, anchor)
    }

    private fun publish(loading: Boolean, open: Boolean?, items: List<DotMenuItem>) {
        // enabled always comes from visible, so a hidden menu stays dimmed through every
        // republish.
        state.value = DotMenuState(visible, loading, open, items)
    }
}
