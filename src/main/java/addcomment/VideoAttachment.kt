/*
 * Wraps a video given as a path or URI string: bindThumbnail shows a frame from the resolved file,
 * getType reports Video, and resolveFile returns that File; both normalize the string the same
 * way.
 */
package addcomment

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.Toast
import app.analytics.AnalyticsEventTracker
import app.ui.resources.ViewIds
import java.io.File
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import uk.co.valroro.helpers.RoundRectCornerImageView

class VideoAttachment(val filePath: String) : ContainerBinder {
    override fun bindThumbnail(mediaThumb: ViewGroup) {
        val imageView: RoundRectCornerImageView = mediaThumb.findViewById(ViewIds.adapter_media_thumb)

        imageView.setGone()

        val slicedUri = if (filePath.contains("://")) filePath else "file://" + filePath
        val file = PostOnWallFragment.resolveFilePath(filePath, slicedUri, imageView.context) ?: run {
            // If resolution yields null, an error toast is shown and the view gets no new bitmap.
            Toast.makeText(mediaThumb.context, R.string.error_attachment_image, Toast.LENGTH_LONG).show()
            return
        }

        val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        imageView.setImageBitmap(bitmap)
    }

    override fun getType(): AnalyticsEventTracker.MediaType2 {
        return AnalyticsEventTracker.MediaType2.Video
    }

    fun resolveFile(context: Context): File {
        val slicedUri = if (filePath.contains("://")) filePath else "file://" + filePath
        // requireNotNull throws IllegalArgumentException when the path cannot be resolved.
        return File(requireNotNull(PostOnWallFragment.resolveFilePath(filePath, slicedUri, context)))
    }
}
