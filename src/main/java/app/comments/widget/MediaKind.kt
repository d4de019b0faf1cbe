/*
 * Enumerates the two comment media kinds, GIF and IMAGES.
 */
package app.comments.widget

enum class MediaKind {
    GIF, IMAGES
}
