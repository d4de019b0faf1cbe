/*
 * Declares a single onEvent notification, with no arguments, for implementers to handle.
 */
package app.actionbar

interface Listener {
    fun onEvent()
}
