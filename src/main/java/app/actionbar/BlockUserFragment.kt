/*
 * Implemented by screens that can block the user they show.
 */
package app.actionbar

/** A screen whose toolbar menu can block the user it shows; the toolbar dispatches the menu choice to it. */
interface BlockUserFragment {
    fun blockUser()
}
