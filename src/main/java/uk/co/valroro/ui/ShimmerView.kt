/*
 * Draws an animated shimmer: a repeating two-color gradient that slides left across a circle, pill
 * or rounded-rect shape. Colors and shape are read once from layout attributes at construction,
 * and the first color is faded. Each onDraw turns the companion's shared clock into a 0..1
 * progress, builds a new gradient from it, draws the shape and posts the next invalidate, so the
 * animation keeps redrawing itself.
 */
package uk.co.valroro.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.mentions.ui.dpToPx
import app.music.player.PreviewImageShape
import app.ui.resources.R
import ui.style.viewComponent
import ui.style.withAlpha
import ui.style.withStyledAttributes

class ShimmerView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    companion object {

        /**
         * Shared by all ShimmerView instances, so they compute the same progress at the same
         * moment and shimmer in step.
         */
        private var startTime = System.currentTimeMillis()
        private var duration = 1000f
        /**
         * Shape attribute values index this list from 1: 1 is CIRCLE, 2 is OVAL and 3 is
         * ROUND_RECT; any other value throws IndexOutOfBoundsException.
         */
        var shapes =
            listOf(PreviewImageShape.CIRCLE, PreviewImageShape.OVAL, PreviewImageShape.ROUND_RECT)
    }

    var color1: Int = 0
    var color2: Int = 0
    var shimmerShape: PreviewImageShape = PreviewImageShape.OVAL
    val p = Paint()

    init {
        initAttributes(context, attrs)
    }

    /**
     * Values beginning with "#" or "@" are read as a color or a color resource. Anything else must
     * be a numeric string passed to viewComponent.getColor; a non-numeric one makes toInt throw.
     */
    private fun TypedArray.resolveColor(index: Int, default: Int) =
        if (hasValue(index)) {
            val value = getString(index)!!
            if (value.startsWith("#") || value.startsWith("@")) {
                getColorStateList(index)!!.defaultColor
            } else {
                viewComponent.getColor(value.toInt())
            }
        } else default

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        color1 = viewComponent.getColorByName("wall_text")
        color2 = viewComponent.getColorByName("wall_background")
        withStyledAttributes(context, attrs, R.styleable.ShimmerView) {
            color1 = it.resolveColor(R.styleable.ShimmerView_color1, color1)
            color2 = it.resolveColor(R.styleable.ShimmerView_color2, color2)
            if (it.hasValue(R.styleable.ShimmerView_shimmer_shape)) {
                // shape attribute is 1-based into shapes
                val shapeInt = it.getInt(R.styleable.ShimmerView_shimmer_shape, 1)
                shimmerShape = shapes[shapeInt - 1]
            }
        }
        // Applied after the attribute read, so both the default color1 and one supplied by an
        // attribute get the 0.1 alpha.
        color1 = color1.withAlpha(0.1f)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // in duration ms
        val currentTime = System.currentTimeMillis()
        val dif = (currentTime - startTime).toFloat()
        if (dif > duration) {
            startTime = currentTime
        }

        // With dif 250 and duration 1000, progress is 0.25.
        var progress = (dif % duration) / duration
        if (progress > 1) {
            progress = 0f
        }

        // The gradient always spans three widths and starts at -2*progress*width. At progress 0.5
        // it runs from -width to 2*width, which puts the 0.33 and 0.66 stops near the two edges.
        val shader = LinearGradient(
            -progress * 2 * width, height * 0.5f,
            (3 - progress * 2) * width, height * 0.5f, intArrayOf(
                color1,
                color2,
                color1,
                color2
            ), floatArrayOf(0.0f, 0.33f, 0.66f, 1f), Shader.TileMode.CLAMP
        )
        p.isDither = true
        p.shader = shader

        val width = width.toFloat()
        val height = height.toFloat()
        when (shimmerShape) {
            PreviewImageShape.CIRCLE -> {
                val radius = minOf(width, height) / 2.toFloat()
                canvas.drawCircle(width / 2.toFloat(), height / 2.toFloat(), radius, p)
            }
            PreviewImageShape.OVAL -> {
                val corner = height / 2.toFloat() // half of height
                canvas.drawRoundRect(0f, 0f, width, height, corner, corner, p)
            }
            PreviewImageShape.ROUND_RECT -> {
                val corner = dpToPx(5).toFloat()
                canvas.drawRoundRect(0f, 0f, width, height, corner, corner, p)
            }
            else -> {}
        }

        // Each draw schedules the next one about 16 ms later.
        postDelayed({ invalidate() }, 16L)
    }
}
