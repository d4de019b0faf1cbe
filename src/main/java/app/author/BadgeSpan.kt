/*
 * Replaces a text range with a rounded, colored badge, with an optional image drawn left of the
 * bold label. getSize and draw both take their width from measureWidth, so the space reserved in
 * layout and the drawn background agree. The width is padding, the scaled image plus padding, the
 * label width and padding again. Only the Picture is drawn; the Bitmap adds width only when no
 * Picture is given.
 */
package app.author

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt

class BadgeSpan(
    private val imageHeight: Float,
    private val textSize: Float,
    @ColorInt private val backgroundColor: Int,
    private val padding: Float,
    @ColorInt private val textColor: Int,
    private val icon: Bitmap?,
    private val picture: Picture?
) : ReplacementSpan() {

    private val textPaint = TextPaint()
    private val backgroundPaint = Paint()
    private val paint = Paint()

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // This changes the layout's own paint, so the label is measured at the badge size, not the
        // surrounding size. fm is left untouched, so the badge does not change the line height.
        paint.textSize = textSize
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        return measureWidth(paint, text, start, end)
    }

    /**
     * Images are scaled to imageHeight and padding is truncated to whole pixels. Example: padding
     * 5, a picture 24 high and 48 wide, and a label 40 wide give 5 + 40 + (12/24·48 + 5) + 5 = 79.
     */
    fun measureWidth(paint: Paint, text: CharSequence, start: Int, end: Int): Int {
        val iconWidth = icon?.let {
            imageHeight / it.height * it.width + padding.toInt()
        } ?: 0.0f
        val additionalWidth = picture?.let {
            imageHeight / it.height * it.width + padding.toInt()
        } ?: iconWidth
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val textWidth = paint.measureText(text, start, end).toInt()
        return 0 + padding.toInt() + textWidth + additionalWidth.toInt() + padding.toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        with(textPaint) {
            set(paint)
            textPaint.textSize = this@BadgeSpan.textSize
            textPaint.color = textColor
            textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        with(backgroundPaint) {
            set(paint)
            backgroundPaint.textSize = this@BadgeSpan.textSize
            backgroundPaint.color = backgroundColor
        }

        this.paint.textSize = this.textSize

        // measureWidth sets backgroundPaint to bold, and the badge text size was set just above,
        // so this width matches what getSize reserved.
        val pictureWidth = measureWidth(backgroundPaint, text, start, end)
        // The badge height comes from text size and padding, not from the line. Example: padding 5
        // and text 12 give 22.
        val totalHeight = padding * 2 + this.textSize

        // The rectangle is anchored to the line bottom and grows upward, so a badge taller than
        // the line extends above top.
        val rectF = RectF(x, bottom - totalHeight, x + pictureWidth, bottom.toFloat())

        // The corner radius is a quarter of the height, for example 5.5 for a 22-high badge.
        canvas.drawRoundRect(rectF, totalHeight / 4, totalHeight / 4, backgroundPaint)

        // Extra gap after the picture; stays 0 when there is no picture
        var left = 0
        // The picture's bottom sits padding above the badge bottom. Setting left to padding puts
        // the label one gap after the image, matching the padding measureWidth added with the
        // image.
        val imageWidth = picture?.let {
            left = padding.toInt()
            val imageWidth = imageHeight / it.height * it.width
            val imageHeight = this@BadgeSpan.imageHeight
            val rectF1 = RectF(
                x + padding,
                (rectF.bottom - padding - imageHeight),
                x + padding + imageWidth,
                (rectF.bottom - padding)
            )

            val rect = Rect()
            rectF1.roundOut(rect)
            canvas.drawPicture(it, rect)

            imageWidth
        } ?: 0.0f
        val fontMetrics = Paint.FontMetrics()
        textPaint.getFontMetrics(fontMetrics)
        val lineHeight = fontMetrics.bottom - fontMetrics.top
        // The baseline ends up at rectF.top plus the font's top-to-bottom height. Example: a
        // 22-high badge with a 16 line height puts the baseline 16 below the badge top.
        val offset = rectF.height() - lineHeight
        val curr = rectF.bottom - offset

        canvas.drawText(
            text,
            start,
            end,
            x + padding + imageWidth + left,
            curr,
            this.textPaint
        )
    }
}
