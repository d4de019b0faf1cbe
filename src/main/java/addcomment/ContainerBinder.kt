/*
 * Each default calls its partner, so an implementation that overrides neither member of a pair
 * recurses until a StackOverflowError.
 */
package addcomment

import android.view.ViewGroup
import app.analytics.AnalyticsEventTracker

/**
 * An attachment of a comment being written: it shows itself in the input's media thumbnail and
 * tells its media type. Implementations give one of each pair; the other calls it.
 */
interface ContainerBinder {
    fun bindThumbnail(mediaThumb: ViewGroup): Unit = bind(mediaThumb)

    fun bind(mediaThumb: ViewGroup): Unit = bindThumbnail(mediaThumb)

    fun getType(): AnalyticsEventTracker.MediaType2 = mediaType()

    fun mediaType(): AnalyticsEventTracker.MediaType2 = getType()
}
