/*
 * Implemented by screens that can ignore the messages of the user they show.
 */
package app.actionbar

/** A screen whose toolbar menu can ignore the messages of the user it shows; the toolbar dispatches the menu choice to it. */
interface IgnoreMessagesFragment {
    fun ignoreMessages()
}
