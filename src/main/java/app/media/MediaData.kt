/*
 * Mutable media description whose derived flags decide the blur label and video icon shown by
 * MediaView.
 */
package app.media

import app.feed.posts.MediaType2

data class MediaData(
        var url: String,
        var blur: Boolean,
        var mediaType: MediaType2,
        var width: Int? = null,
        var height: Int? = null
) {

    /**
     * Computed once at construction, with a missing side counted as 1, so width 300 and null
     * height give 300.
     */
    val aspectRatio = (width?.toFloat() ?: 1f) / (height?.toFloat() ?: 1f)

    val isBlur: Boolean
        get() = blur

    val hasBlur: Boolean
        get() = blur

    val isInlineVideo: Boolean
        get() = !blur && mediaType == MediaType2.VIDEO

}
