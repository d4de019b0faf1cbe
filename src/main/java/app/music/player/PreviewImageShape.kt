/*
 * The three fixed shapes a placeholder preview can take.
 */
package app.music.player

/**
 * The shape of a placeholder preview, as the shimmer draws it.
 */
enum class PreviewImageShape {
    CIRCLE,
    OVAL,
    ROUND_RECT
}
