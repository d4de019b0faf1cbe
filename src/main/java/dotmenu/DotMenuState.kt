/*
 * Read-only snapshot that the dot menu widget publishes through LiveData; each change publishes a
 * new state instead of altering the old one.
 */
package dotmenu

/**
 * What the dot menu shows: dimmed when not enabled, a spinner while loading, else the items (none
 * opens nothing). open is the notification-block state the items were built for.
 */
class DotMenuState(
    private val enabled: Boolean,
    private val loading: Boolean,
    private val open: Boolean?,
    private val items: List<DotMenuItem>
) {
    fun enabled() = enabled
    fun loading() = loading
    fun open() = open
    fun items() = items
}
