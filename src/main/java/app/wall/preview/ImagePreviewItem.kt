/*
 * Models the four kinds of attachment a post preview can hold, each carrying what
 * PreviewViewHolder needs to draw it. Images decode a small bitmap lazily and can produce a
 * rotated full-size PNG. Videos resolve a file path for thumbnails and type checks. Live streams
 * and Giphy entries carry only identifiers.
 */
package app.wall.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.widget.Toast
import media.MediaOutputStream as ByteBufferOutputStream
import app.mediapicker.ExifOrientation
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import java.util.UUID

sealed class ImagePreviewItem {
    class ImageItem(val context: Context, private val uri: String) : ImagePreviewItem() {
        /**
         * Decoded on first access with a 256 by 256 request, then reused by every later bind.
         */
        val bitmap: Bitmap by lazy {
            ExifOrientation.decodeSampledBitmap(context, Uri.parse(uri), 256, 256)
        }
        val uniqueId = UUID.randomUUID().toString()

        /**
         * Decodes the full image, rotates it by its EXIF matrix and writes PNG; both bitmaps are
         * recycled after compressing, and any exception returns null.
         */
        fun compressToPng(): ByteBufferOutputStream? = try {
            val parsedUri = Uri.parse(uri)
            val bitmap = context.contentResolver.openInputStream(parsedUri).use { BitmapFactory.decodeStream(it) }
            val matrix = ExifOrientation.matrixFor(context, parsedUri)
            val bitmapResize: Bitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            ByteBufferOutputStream().apply {
                bitmapResize.compress(Bitmap.CompressFormat.PNG, 85, this)
                bitmapResize.recycle()
                bitmap.recycle()
            }
        } catch (e: Exception) {
            null
        }
    }

    class VideoItem(private val context: Context, fPath: String?, fileUri: String?) : ImagePreviewItem() {

        /**
         * A non-null fileUri must resolve to a path or the constructor throws; otherwise fPath is
         * used, or an empty string when both are null.
         */
        val path = fileUri.takeIf { it != null }
            ?.let { PostOnWallFragment.resolveFilePath(fPath, it, context)!! } ?: (fPath ?: "")

        fun createThumbnail(): Bitmap? {
            return ThumbnailUtils.createVideoThumbnail(path, 2)
        }

        fun isValidType(): Boolean {
            return PostOnWallFragment.isValidFileType(path)
                .apply {
                    if (!this) {
                        Toast.makeText(context, R.string.post_file_wrong_type, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
        }
    }

    class LiveStreamItem(val streamId: String) : ImagePreviewItem()

    class GiphyItem(val giphyId: String, val url: String) : ImagePreviewItem()
}
