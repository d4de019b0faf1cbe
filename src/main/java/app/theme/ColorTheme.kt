/*
 * Gathers the theme lookups as static functions for Java callers: the ThemeManager of a context,
 * view or fragment, alpha blending of a colour, and a lightness shift. getInstance, forView and
 * forFragment are aliases that only call the matching from overload.
 */
package app.theme

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import ui.style.contextComponent
import ui.style.fragmentComponent
import ui.style.viewComponent
import ui.style.withAlpha as colorWithAlpha

/**
 * The app's [ThemeManager] reached from a context, view or fragment, for callers that hold no
 * such receiver.
 */
object ColorTheme {

    @JvmStatic
    fun from(context: Context): ThemeManager = context.contextComponent()

    @JvmStatic
    fun from(view: View): ThemeManager = view.viewComponent()

    @JvmStatic
    fun from(fragment: Fragment): ThemeManager = fragment.fragmentComponent()

    @JvmStatic
    fun getInstance(context: Context): ThemeManager = from(context)

    @JvmStatic
    fun withAlpha(@ColorInt color: Int, alpha: Float): Int = color.colorWithAlpha(alpha)

    @JvmStatic
    fun forView(view: View): ThemeManager = from(view)

    @JvmStatic
    fun forFragment(fragment: Fragment): ThemeManager = from(fragment)

    /** Reads the styled attributes id of attrs and hands them to onStyle, then recycles them. */
    inline fun withStyledAttributes(context: Context, attrs: AttributeSet?, id: IntArray, onStyle: (TypedArray) -> Unit) =
        ui.style.withStyledAttributes(context, attrs, id, onStyle)

    /** The colour with its lightness raised by amount (0 to 1), or lowered when it is already light. */
    @JvmStatic
    fun adjustColor(@ColorInt color: Int, amount: Float): Int {
        // colorToHSL fills slot 0 with hue in degrees, slot 1 with saturation and slot 2 with
        // lightness; saturation and lightness each run from 0 to 1.
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Adds amount to lightness unless the sum would pass 1, in which case it subtracts
        // instead. Lightness 0.8 with amount 0.3 gives 0.5, and with amount 0.1 gives 0.9.
        hsl[2] = if (hsl[2] + amount <= 1f) hsl[2] + amount else hsl[2] - amount
        // HSLToColor returns an opaque colour, so the input's alpha is put back: a
        // half-transparent colour stays half-transparent.
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color))
    }
}
