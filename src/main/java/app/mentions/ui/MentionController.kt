/*
 * These are the calls a host uses to start trigger-driven choosers on a text field, pause them,
 * hide them or stop them.
 */
package app.mentions.ui

interface MentionController {

    fun getText() :String?

    fun setBlocked(blocked : Boolean)

    fun showMentionChooser(mentions : MutableList<Long>, postId : Long)

    fun showHashtagChooser(mentions : MutableList<Long>, postId : Long)

    fun hide()

    fun dismiss()
}
