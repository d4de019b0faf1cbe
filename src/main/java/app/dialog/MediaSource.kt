/*
 * Media origins the picker can offer; declaration order fixes the row order.
 */
package app.dialog

enum class MediaSource { TAKE_PHOTO, TAKE_VIDEO, GALLERY_PHOTO, GALLERY_PHOTOS, GALLERY_VIDEOS }
