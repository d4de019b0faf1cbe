/*
 * Loads bitmaps from resources or content URIs at reduced size, turns them upright with the matrix
 * from ExifOrientation, blurs a resource image with RenderScript and builds translucent overlay
 * colours. Sampled decoding runs in two passes: a bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize picks a power-of-two step from them, and a second pass decodes the pixels.
 * setBackgroundImage sits at the top of the chain, choosing between a blurred bitmap with a tinted
 * overlay and the plain drawable. All members live in the companion object, so the class keeps no
 * state.
 */
package app.mediapicker

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat

import io.sentry.Sentry

import java.io.FileNotFoundException
import java.io.InputStream

import ui.view.ImageTintUtils

import uk.co.valroro.dadaf.R

class ImageBlurHelper {
  companion object {

    /**
     * Keeps the RGB of the colour resource and replaces its alpha with one scaled from an integer
     * resource percentage. For example, 0xFF336699 at 50 percent gives 0x7F336699.
     */
    @ColorInt
    fun getColourWithPercentAlpha(
      context: Context,
      @ColorRes colourRef: Int,
      @IntegerRes percentRes: Int
    ): Int {
      val colour = ContextCompat.getColor(context, colourRef)

      val opacityPercent = context.resources.getInteger(percentRes)
      val alpha = percentToAlpha(opacityPercent)

      // Masking clears the old alpha byte, so the or below does not mix it into the new alpha.
      val withoutOpacity: Int = colour and 0x00ffffff
      // This parses as (alpha shl 24) or withoutOpacity, because Kotlin's infix functions share
      // one precedence and group left to right.
      val withOpacity = alpha shl 24 or withoutOpacity
      return withOpacity
    }

    @ColorInt
    fun getColourWithPercentAlphaRes(resources: Resources, colour: Int, @IntegerRes percentRes: Int): Int {
      val opacityPercent = resources.getInteger(percentRes)
      val alpha = percentToAlpha(opacityPercent)

      val withoutOpacity: Int = colour and 0x00ffffff
      val withOpacity = alpha shl 24 or withoutOpacity
      return withOpacity
    }

    private fun percentToAlpha(percent: Int): Int {
      // The result is truncated, not rounded: 100 gives 255, 50 gives 127 (from 127.5) and 0 gives
      // 0.
      val alpha = ((255.0f * percent) / 100f).toInt()
      return alpha
    }

    /**
     * Returns 1 when the image is within both requested sizes. Otherwise it returns the largest
     * power of two that keeps both halved dimensions at or above the request. For 4000x3000 and
     * 500x500 the halves are 2000x1500; the loop passes at 1 and 2 and stops at 4, since 1500/4 is
     * 375. That gives 4 and a 1000x750 decode.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
      // Raw height and width of image
      val height = options.outHeight
      val width = options.outWidth
      var inSampleSize = 1

      if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
          inSampleSize *= 2
        }
      }

      return inSampleSize
    }

    fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {
      // First decode with inJustDecodeBounds=true to check dimensions
      val options = BitmapFactory.Options().apply {
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills outWidth
        // and outHeight.
        inJustDecodeBounds = true
      }
      BitmapFactory.decodeResource(res, resId, options)

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false
      // This pass decodes the pixels at 1/inSampleSize of each dimension. inJustDecodeBounds has
      // to be reset first, or this call would also return no bitmap.
      return BitmapFactory.decodeResource(res, resId, options)
    }

    /**
     * Returns null when either stream cannot be opened or the decoder cannot read the content. No
     * rotation is applied here; decodeScaledBitmapCopy adds it.
     */
    fun decodeSampledBitmapFromUri(context: Context, photoUri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
      // First decode with inJustDecodeBounds=true to check dimensions
      val options = BitmapFactory.Options()
      // The first stream is consumed by the bounds pass, so a second one is opened for the real
      // decode. Each stream is closed after its pass.
      val stream = openInputStream2(context, photoUri) ?: return null
      options.inJustDecodeBounds = true
      stream.use { BitmapFactory.decodeStream(it, null, options) }

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false
      val stream2 = openInputStream2(context, photoUri) ?: return null

      return stream2.use { BitmapFactory.decodeStream(it, null, options) }
    }

    fun decodeBitmapFromUri(context: Context, photoUri: Uri): Bitmap? {
      val stream = openInputStream2(context, photoUri) ?: return null

      // Content that does not decode gives null, and the method returns null.
      val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return null

      // createBitmap may return the same object when the matrix changes nothing, which is why the
      // identity check below comes before recycling.
      val matchingBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, ExifOrientation.rotationMatrix(context, photoUri), true)

      // Only the unrotated source is recycled, and only when a new bitmap was made, so the
      // returned bitmap stays usable.
      if (matchingBitmap != bitmap) {
        bitmap.recycle()
      }

      return matchingBitmap
    }

    fun decodeScaledBitmapCopy(context: Context, photoUri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
      val scaledBitmap = decodeSampledBitmapFromUri(context, photoUri, reqWidth, reqHeight)
      var copyBitmap: Bitmap? = null
      if (scaledBitmap != null) {
        // The orientation matrix is applied after downsampling, so the rotation works on the
        // smaller bitmap.
        copyBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, ExifOrientation.rotationMatrix(context, photoUri), true)
        if (copyBitmap != scaledBitmap) {
          scaledBitmap.recycle()
        }
      }

      return copyBitmap
    }

    /**
     * Only FileNotFoundException is caught; it is reported to Sentry and gives null. Other
     * exceptions from openInputStream reach the caller.
     */
    private fun openInputStream2(context: Context, photoUri: Uri): InputStream? {
      var stream: InputStream? = null

      try {
        stream = context.contentResolver.openInputStream(photoUri)
      } catch (e: FileNotFoundException) {
        Sentry.captureException(e)
      }

      return stream
    }

    /**
     * Decodes the resource close to a size from ScreenUtils.getHeightPercent, which is used for
     * both width and height. It then blurs the bitmap and sets the result on the view when one is
     * given.
     */
    fun applyBlurredBackground(background_image: ImageView?, drawableResId: Int, context: Context) {
      val actionBarHeight = context.resources.getDimension(R.dimen.action_bar_height).toInt()
      val reqWidth = ScreenUtils.getHeightPercent(30, actionBarHeight)
      val reqHeight = ScreenUtils.getHeightPercent(30, actionBarHeight)

      val bitmap = decodeSampledBitmapFromResource(context.resources, drawableResId, reqWidth, reqHeight)
      val output = Bitmap.createBitmap(bitmap)

      val rs = RenderScript.create(context)
      // U8_4 means four unsigned bytes per pixel, the layout of the ARGB_8888 bitmaps wrapped by
      // the allocations below.
      val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

      val tmpIn = Allocation.createFromBitmap(rs, bitmap)
      val tmpOut = Allocation.createFromBitmap(rs, output)

      // 15f / 2 is a radius of 7.5 pixels; ScriptIntrinsicBlur accepts radii above 0 and up to 25.
      scriptIntrinsicBlur.setRadius(15f / 2)
      scriptIntrinsicBlur.setInput(tmpIn)
      scriptIntrinsicBlur.forEach(tmpOut)

      // The blurred pixels stay in tmpOut until copyTo writes them into output. The allocations,
      // the script and the context are destroyed afterwards to release their native resources.
      tmpOut.copyTo(output)
      tmpIn.destroy()
      tmpOut.destroy()
      scriptIntrinsicBlur.destroy()
      rs.destroy()

      if (background_image != null) {
        ImageTintUtils.setDrawable(background_image, BitmapDrawable(context.resources, output))
      }
    }

    fun setBackgroundImage(context: Context, drawableResId: Int, overlay_colour: Int, overlayPercent: Int, background_image: ImageView, background_overlay_image: ImageView) {

      // Only bitmap drawables are decoded and blurred. Any other drawable is shown as it is, and
      // the overlay view gets the same drawable but stays invisible.
      if (ContextCompat.getDrawable(context, drawableResId) is BitmapDrawable) {
        applyBlurredBackground(background_image, drawableResId, context)
        val overlaytint: Int = getColourWithPercentAlpha(context, overlay_colour, overlayPercent)
        background_overlay_image.setImageDrawable(ColorDrawable(overlaytint))

        background_overlay_image.setVisibility(View.VISIBLE)
      } else {
        background_image.setImageResource(drawableResId)
        background_overlay_image.setImageDrawable(ContextCompat.getDrawable(context, drawableResId))

        background_overlay_image.setVisibility(View.INVISIBLE)
      }
    }

  }
}
