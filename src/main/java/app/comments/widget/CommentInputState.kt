/*
 * Describes the comment input bar as one of three sealed states: plain, replying to a named
 * author, or prefilled with text and a list of mention ids. Every state carries whether to open
 * the keyboard and whether to show progress.
 */
package app.comments.widget

sealed class CommentInputState(val openKeyboard: Boolean, val progress: Boolean) {
    class BasicInputState(openKeyboard: Boolean, progress: Boolean) : CommentInputState(openKeyboard, progress)
    class ReplyInputState(openKeyboard: Boolean, progress: Boolean, val author: String) : CommentInputState(openKeyboard, progress)
    class MentionInputState(openKeyboard: Boolean, progress: Boolean, val text: CharSequence?, val mentions: List<Long>) : CommentInputState(openKeyboard, progress)
}
