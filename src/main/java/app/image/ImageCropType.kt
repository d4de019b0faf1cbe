/*
 * Two constants that choose how a loaded image is shaped.
 */
package app.image

/**
 * How [ImageDisplayer] shapes a loaded image: cropped to a circle, or as it comes.
 */
enum class ImageCropType {
    PLAIN,
    ROUNDED_AVATAR
}
