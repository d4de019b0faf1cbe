/*
 * Reads a photo's EXIF orientation through the content resolver and turns it into a rotation
 * matrix. decodeSampledBitmap samples the photo first and then applies that matrix, opening the
 * uri a second time to read the tag.
 */
package app.mediapicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri

/**
 * The rotation a photo's EXIF orientation asks for, as a matrix for Bitmap.createBitmap; identity
 * when the photo has none or cannot be read.
 */
object ExifOrientation {
    fun rotationMatrix(context: Context, photoUri: Uri): Matrix {
        val matrix = Matrix()
        // A null stream, or any exception while reading it, falls back to normal and leaves the
        // matrix as identity.
        val orientation = try {
            context.contentResolver.openInputStream(photoUri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        // Mirrored and transposed orientations match no branch, so they also leave the matrix as
        // identity.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        }
        return matrix
    }

    fun matrixFor(context: Context, photoUri: Uri): Matrix = rotationMatrix(context, photoUri)

    /**
     * The photo sampled down to about the given size, turned the way its EXIF asks.
     */
    fun decodeSampledBitmap(context: Context, photoUri: Uri, reqWidth: Int, reqHeight: Int): Bitmap {
        val sampled = ImageBlurHelper.decodeSampledBitmapFromUri(context, photoUri, reqWidth, reqHeight)!!
        // A 1000x750 sample tagged ROTATE_90 comes out 750x1000; filter true smooths the resampled
        // pixels.
        return Bitmap.createBitmap(sampled, 0, 0, sampled.width, sampled.height, rotationMatrix(context, photoUri), true)
    }
}
