/*
 * Holds one pager image: its URL and its width-to-height aspect ratio.
 */
package gallery.images

data class ImageViewAdapterData(val aspect: Float, val url: String)
