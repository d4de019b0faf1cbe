package refresh

/**
 * A screen that reloads what it shows when told its data changed (after a purchase, say).
 */
interface UiRefreshListener {
    fun onRefresh()
}
