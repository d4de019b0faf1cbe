/*
 * Wraps a photo given as a URI string: bindThumbnail decodes it into the thumbnail view, getType
 * reports Photo, and readBytes copies the whole content into a byte stream.
 */
package addcomment

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import app.analytics.AnalyticsEventTracker
import media.MediaOutputStream as MemoryOutputStream
import app.mediapicker.ImageBlurHelper
import app.ui.resources.ViewIds
import ui.widget.setGone
import uk.co.valroro.helpers.RoundRectCornerImageView

open class PhotoAttachment(val filePath: String) : ContainerBinder {
    override fun bindThumbnail(mediaThumb: ViewGroup) {
        val imageView: RoundRectCornerImageView = mediaThumb.findViewById(ViewIds.adapter_media_thumb)
        imageView.setGone()
        imageView.setImageBitmap(ImageBlurHelper.decodeScaledBitmapCopy(imageView.context, Uri.parse(filePath), 256, 256))
    }

    override fun getType(): AnalyticsEventTracker.MediaType2 {
        return AnalyticsEventTracker.MediaType2.Photo
    }

    fun readBytes(context: Context): MemoryOutputStream {
        val uri = Uri.parse(filePath)
        // The !! turns a null stream from the resolver into a NullPointerException; use closes the
        // stream even if a read throws.
        val inputStream = context.contentResolver.openInputStream(uri)!!

        val byteBuffer = MemoryOutputStream()
        val bufferSize = 1024 * 100
        val buffer = ByteArray(bufferSize)

        var len: Int
        inputStream.use {
            // Copies chunks of up to 102,400 bytes until read returns -1 at end of stream.
            while (inputStream.read(buffer).also { len = it } > 0) {
                byteBuffer.write(buffer, 0, len)
            }
        }

        byteBuffer.flush()

        return byteBuffer
    }
}
