/*
 * Lists the post and comment menu actions, each with an English title that labels the item unless
 * the item supplies its own.
 */
package dotmenu

/**
 * What an item of a post's or a comment's dot menu does.
 */
enum class DotMenuAction(val title: String) {
    BLOCK_POST_NOTIFICATIONS("Mute notifications"),
    REPORT_POST("Report post"),
    EDIT_POST("Edit post"),
    DELETE_POST("Delete post"),
    REPORT_COMMENT("Report comment"),
    EDIT_COMMENT("Edit comment"),
    DELETE_COMMENT("Delete comment")
}
