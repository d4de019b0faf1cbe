/*
 * A hashtag span keeps only its tag and color; a mention span also keeps its start, end and member
 * id.
 */
package app.paragraph

import textmarkup.FilterView

/**
 * The highlights of a post's paragraph; end is exclusive.
 */
object ParagraphSpans {

    fun HashtagSpan(start: Int, end: Int, color: Int, tag: String): FilterView = FilterView.Hashtag(tag, color)

    fun MentionSpan(start: Int, end: Int, color: Int, userId: Long): FilterView = FilterView.Mention(start, end, color, userId)
}
