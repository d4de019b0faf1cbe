/*
 * A callback interface: a mention reports its numeric id and a hashtag reports its text.
 */
package textmarkup

/**
 * Told of taps in a paragraph: a mention, a hashtag, or "show more".
 */
interface GroupMapper {
    fun onMentionClicked(id: Long)
    fun onHashtagClicked(tag: String)
    fun onShowMoreClicked()
}
