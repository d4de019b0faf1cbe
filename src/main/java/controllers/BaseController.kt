/*
 * Extends GroupMapper with row callbacks and routes its mention and hashtag taps onto
 * onUserClicked and onHashTagClicked, so an implementer handles each kind of tap in one place.
 */
package controllers

import textmarkup.GroupMapper

/**
 * What every row of a comments list reports to its controller besides its own actions: the
 * author and hashtag taps of its text and the row leaving the screen. A comment's text reaches
 * it as a paragraph's controller: its mentions and hashtags are the same taps, and a tap on the
 * text itself asks for nothing more.
 */
interface BaseController : GroupMapper {

    fun onDetached()

    fun onUserClicked(userId: Long)

    fun onHashTagClicked(hashTag: String)

    /**
     * A mention's id goes to onUserClicked, so implementers override that rather than
     * onMentionClicked.
     */
    override fun onMentionClicked(id: Long) = onUserClicked(id)

    override fun onHashtagClicked(tag: String) = onHashTagClicked(tag)

    override fun onShowMoreClicked() {}
}
