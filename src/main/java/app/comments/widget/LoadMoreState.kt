/*
 * Lists five states, from NONE to LOADER, as plain constants that carry no data.
 */
package app.comments.widget

enum class LoadMoreState {
    NONE,
    SHOW_REPLIES,
    SHOW_ONE_REPLY,
    SHOW_MORE_REPLIES,
    LOADER
}
