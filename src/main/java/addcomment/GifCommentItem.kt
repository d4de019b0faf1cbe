/*
 * Shows a chosen GIF in the comment input's media thumbnail and reports the attachment as GIF
 * media for analytics.
 */
package addcomment

import android.view.ViewGroup
import app.image.ImageDisplayer
import app.analytics.AnalyticsEventTracker
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.helpers.RoundRectCornerImageView
import ui.widget.setVisibleOrGone

class GifCommentItem(val gifResult: GifResult) : ContainerBinder {
    override fun bind(mediaThumb: ViewGroup) {
        // Makes the image view visible before the GIF's image is loaded into it.
        mediaThumb.findViewById<RoundRectCornerImageView>(R.id.add_comment_gif_image).setVisibleOrGone()
        ImageDisplayer.loadPlain(mediaThumb.findViewById<RoundRectCornerImageView>(R.id.add_comment_gif_image), gifResult.getImage() ?: "")
    }

    /**
     * Tags this attachment as GIF for the analytics tracker.
     */
    override fun mediaType(): AnalyticsEventTracker.MediaType2 {
        return AnalyticsEventTracker.MediaType2.GIF
    }
}
