/*
 * Collects settings through chained setters that each return the builder, then build() turns them
 * into one drawable in fixed layers. First comes a base GradientDrawable from shape(). A state
 * list may replace it and keep the base as its default. A shadow layer may come next, and a ripple
 * may wrap the whole. Every GradientDrawable comes from shape(), so shape kind, corner radius,
 * stroke width and dashes are the same in every state.
 */
package drawables

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt

/**
 * Builds a shape drawable from plain settings, all sizes in pixels. A rectangle unless `circle()`
 * is called. With `transparent()`, a background tint, a foreground or text tint, or a pressed
 * stroke colour, the result is a state list whose selected, checked and pressed states use those
 * colours; with a ripple colour it is wrapped in a ripple; with `shadow()` it sits on a copy in
 * the border colour, one pixel lower.
 */
class ShapeBuilder {

    private var shape = GradientDrawable.RECTANGLE
    private var cornerRadius = 0f
    private var solidColor: Int? = null
    private var strokeColor: Int? = null
    private var strokeWidth: Int? = null
    private var dashWidth = 0
    private var withBorder = false
    private var borderColor: Int? = null
    private var rippleColor: Int? = null
    private var pressedStrokeColor: Int? = null
    private var selectedSolidColor: Int? = null
    private var selectedStrokeColor: Int? = null
    private var transparent = false
    private var shadow = false

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }

    /** A rectangle with square corners. */
    fun square() = apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 0f
    }

    /**
     * A radius set by cornerRadius() is kept, but shape() ignores it while the shape is an oval.
     */
    fun circle() = apply { shape = GradientDrawable.OVAL }

    fun cornerRadius(radius: Int) = apply { cornerRadius = radius.toFloat() }

    fun solidColor(@ColorInt color: Int) = apply { solidColor = color }

    /** Leaves the normal state unfilled: the solid colour shows only when selected or pressed. */
    fun transparent() = apply { transparent = true }

    fun strokeColor(@ColorInt color: Int) = apply { strokeColor = color }

    fun strokeWidth(width: Int) = apply { strokeWidth = width }

    /** Dashes the stroke: dashes and gaps of this length. */
    fun dashWidth(width: Int) = apply { dashWidth = width }

    fun withBorder(border: Boolean) = apply { withBorder = border }

    /** The stroke colour when there is no stroke colour and `withBorder(true)`; the shadow's colour. */
    fun borderColor(@ColorInt color: Int) = apply { borderColor = color }

    fun rippleColor(@ColorInt color: Int) = apply { rippleColor = color }

    fun pressedStrokeColor(@ColorInt color: Int) = apply { pressedStrokeColor = color }

    /** The fill when selected, checked or pressed. */
    fun backgroundTint(@ColorInt color: Int) = apply { selectedSolidColor = color }

    /** The stroke when selected, checked or pressed. */
    fun foregroundTint(@ColorInt color: Int) = apply { selectedStrokeColor = color }

    /** The stroke when selected, checked or pressed, unless a foreground tint is set. */
    fun textTint(@ColorInt color: Int) = apply {
        // Only fills an empty slot, so foregroundTint wins in whichever order the two are called.
        if (selectedStrokeColor == null) selectedStrokeColor = color
    }

    fun shadow() = apply { shadow = true }

    fun build(): Drawable {
        // Example: with no strokeColor, withBorder(true) and a grey borderColor give a grey
        // stroke; withBorder(false) gives no stroke at all, even with a border colour set.
        val normalStroke = strokeColor ?: if (withBorder) borderColor else null
        // transparent() overrides solidColor only for this normal state.
        val normalSolid = if (transparent) Color.TRANSPARENT else solidColor ?: Color.TRANSPARENT
        var drawable: Drawable = shape(normalSolid, normalStroke)

        if (transparent || selectedSolidColor != null || selectedStrokeColor != null || pressedStrokeColor != null) {
            // Falls back from the selected fill to the plain solid colour, then to the normal
            // fill, so transparent() with solidColor(red) is clear at rest and red when pressed.
            val activeSolid = selectedSolidColor ?: solidColor ?: normalSolid
            val activeStroke = selectedStrokeColor ?: normalStroke
            drawable = StateListDrawable().apply {
                // StateListDrawable takes the first matching entry, so pressed is listed before
                // selected and checked and wins when both hold. The empty state set matches
                // everything, so it must stay last; it holds the earlier base drawable.
                addState(intArrayOf(android.R.attr.state_pressed), shape(activeSolid, pressedStrokeColor ?: activeStroke))
                addState(intArrayOf(android.R.attr.state_selected), shape(activeSolid, activeStroke))
                addState(intArrayOf(android.R.attr.state_checked), shape(activeSolid, activeStroke))
                addState(intArrayOf(), drawable)
            }
        }

        if (shadow) {
            val shadowColor = borderColor ?: Color.LTGRAY
            // The shadow is a fill-only copy of the shape behind the main drawable. Insetting
            // layer 1 by one pixel at the bottom leaves a one-pixel strip of shadow showing below
            // it.
            drawable = LayerDrawable(arrayOf(shape(shadowColor, null), drawable)).apply {
                setLayerInset(1, 0, 0, 0, 1)
            }
        }

        rippleColor?.let {
            // Applied last, so the ripple wraps the state list and the shadow together; no mask
            // layer is passed.
            drawable = RippleDrawable(ColorStateList.valueOf(it), drawable, null)
        }
        return drawable
    }

    private fun shape(@ColorInt solid: Int, @ColorInt stroke: Int?) = GradientDrawable().apply {
        shape = this@ShapeBuilder.shape
        if (this@ShapeBuilder.shape == GradientDrawable.RECTANGLE) {
            cornerRadius = this@ShapeBuilder.cornerRadius
        }
        setColor(solid)
        if (stroke != null) {
            // A stroke colour with no width set draws one pixel wide.
            val width = strokeWidth ?: 1
            if (dashWidth > 0) {
                // Dash and gap get the same length; a dash width of 0 or less gives a solid line.
                setStroke(width, stroke, dashWidth.toFloat(), dashWidth.toFloat())
            } else {
                setStroke(width, stroke)
            }
        }
    }
}
