/*
 * Draws an animated shimmer placeholder as a circle, pill or rounded rectangle filled with a
 * sliding two-colour gradient. The colours and shape are read from XML attributes once at
 * construction, with theme colours as the defaults. Each onDraw builds a new gradient from a clock
 * shared by all instances, then schedules the next redraw itself, so every ShimmerView on screen
 * animates in step.
 */
package uk.co.valroro.domain.kernel.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import uk.co.valroro.dadaf.R
import app.theme.ColorTheme
import app.mentions.ui.dpToPx
import app.core.shared.ui.util.shape.ShimmerShape

class ShimmerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : View(context, attrs) {

    companion object {
        /**
         * Kept in the companion object, so every ShimmerView shares one animation clock and their
         * gradients stay aligned.
         */
        private var lastFrameTime = System.currentTimeMillis()
        private val supportedShapes = listOf(ShimmerShape.CIRCLE, ShimmerShape.OVAL, ShimmerShape.ROUND_RECT)

        /**
         * Length of one sweep in milliseconds; also used to wrap the elapsed time into a 0..1
         * position.
         */
        private var shimmerDuration = 1000f

        // Indexed by the shimmer_shape attribute value minus one
        fun getShapes(): List<ShimmerShape> {
            return supportedShapes
        }
    }

    var color1: Int = 0
    var color2: Int = 0
    var shimmerShape: ShimmerShape = ShimmerShape.OVAL

    private val paint = Paint()

    private fun resolveColor(array: TypedArray, resId: Int, defaultColor: Int): Int{
        var color = defaultColor
        if (array.hasValue(resId)) {

            val s = array.getString(resId)!!
            // Values containing '#' or '@' are read as colour literals or references. Anything
            // else is parsed as an integer index into the view's theme palette.
            if(s.contains("#") || s.contains("@"))
            {
                color = array.getColorStateList(resId)!!.defaultColor
            }else{
                color = ColorTheme.forView(this).colorForIndex(s.toInt())
            }

        }
        return color
    }
    //region private methods
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {

        // Theme defaults, used when the attributes below are absent.
        color1 = ColorTheme.forView(this).colorForKey("wall_text")
        color2 = ColorTheme.forView(this).colorForKey("wall_background")

        ColorTheme.withStyledAttributes(context, attrs, R.styleable.ShimmerView) {
            color1 = resolveColor(it,R.styleable.ShimmerView_shimmer_color1, color1)
            color2 = resolveColor(it,R.styleable.ShimmerView_shimmer_color2, color2)



            if (it.hasValue(R.styleable.ShimmerView_shimmer_shape)) {

                val s = it.getInt(R.styleable.ShimmerView_shimmer_shape, 1)
                // The attribute is 1-based: 1 gives CIRCLE, 2 gives OVAL and 3 gives ROUND_RECT.
                shimmerShape = getShapes()[s - 1]
            }
        }
        // Runs after the attributes are read, so color1 is adjusted whether it came from XML or
        // from the theme.
        color1 = ColorTheme.adjustColor(color1, 0.1f)
    }

    override fun onDraw(canvas: Canvas) {
        val currentTimeMillis = System.currentTimeMillis()
        val delta = currentTimeMillis - lastFrameTime
        // The clock resets only after a full sweep, but this frame still uses the old delta. For
        // example, delta 1500 gives position 0.5.
        if(delta > shimmerDuration) lastFrameTime = currentTimeMillis
        var position = (delta % shimmerDuration) / shimmerDuration
        if(position > 1) {
            position = 0f
        }


        // The gradient spans three view widths and slides left by two widths per sweep. At
        // position 0 it runs from x=0 to 3w; at position 0.5 it runs from -w to 2w.
        val shader = LinearGradient(
                (-position)*2*width,0.5f*height, (3-position*2)*width,0.5f*height,
                intArrayOf(color1, color2, color1, color2),
                floatArrayOf(0.0f, 0.33f, 0.66f, 1.0f),
                Shader.TileMode.CLAMP)

        paint.isDither = true
        paint.shader = shader

        when (shimmerShape) {
            ShimmerShape.CIRCLE -> canvas.drawCircle(width/2f, height/2f, minOf(width, height)/2f, paint)
            // A corner radius of half the height rounds the ends into a pill when the view is
            // wider than it is tall.
            ShimmerShape.OVAL -> canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), height/2f,height/2f, paint)
            ShimmerShape.ROUND_RECT -> {

                val radius = dpToPx(5)
                canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(),radius,radius, paint)
            }
            else->
            {
                // NO RECT NEEDED
            }
        }
        // Each draw queues the next invalidate 16 ms later, so the animation keeps going for as
        // long as the view is drawn.
        postDelayed({invalidate()},16)
    }


    fun getP(): Paint {
        return paint
    }

    //endregion

    //region init
    init {
        readAttributes(context, attrs, 0)
    }
    //endregion
}
