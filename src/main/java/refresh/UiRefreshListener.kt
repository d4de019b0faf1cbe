/*
 * Both methods have bodies, so an implementer overrides refresh and callers may use either name.
 */
package refresh

/**
 * A screen that reloads what it shows when told its data changed (after a purchase, say).
 */
interface UiRefreshListener {
    fun refresh() {}

    /** [refresh] under the name the dialogs and fragments use. */
    fun onRefresh() = refresh()
}
