/*
 * The callbacks SocialModel calls for taps on a post's social controls.
 */
package app.social

/**
 * Hears the taps on a post's social controls: the comment count opens the comments, share asks
 * for a share link, like toggles the like from the state it has.
 */
interface SocialListener {
    fun onShareClicked()
    fun onContentClicked()
    fun onExpandedChanged(expanded: Boolean)
}
