/*
 * Turns custom XML attributes into colors, drawables and alpha values and applies them to views,
 * stroke views, cards and text input layouts. Each apply function reads one attribute from a
 * TypedArray and does nothing if it is absent. Values starting with "#" or "@" go through
 * getColorStateList, and only its default color is kept. Any other value is parsed as an integer
 * and looked up in the ThemeManager, which the accessor functions take from the application
 * object. withStyledAttributes obtains the TypedArray and recycles it after the callback, so the
 * apply functions must run inside that callback.
 */
package ui.style

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.StyleableRes
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.cursor.setCursorColorRefl
import app.logging.Logger2
import app.theme.ThemeManager
import app.widget.StrokeableView
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.roundToInt
import uk.co.valroro.application.DiscipleApplication

/**
 * Puts alpha, scaled to 0..255 and truncated, into the top byte and keeps the low 24 bits of col.
 * For example, 0.5 and 0xFF336699 give 0x7F336699. Alpha is expected in 0..1.
 */
fun alphaColor(alpha: Float, @ColorInt col: Int): Int {
    return ((alpha * 255.0f).toInt() shl 24) or (col and 0x00FFFFFF)
}

/**
 * Mixes each of the three low bytes separately, weighting col1 by alpha and col2 by 1 - alpha. For
 * example, alpha 0.25 with bytes 200 and 40 gives 50 + 30 = 80. The input alphas are ignored and
 * the result is always opaque.
 */
fun blendColors(alpha: Float, @ColorInt col1: Int, @ColorInt col2: Int): Int {
    val inverse = 1.0f - alpha
    var r = ((col1 and 0xFF) * alpha + (col2 and 0xFF) * inverse).toInt()
    // Only the upper bound is clamped; alpha in 0..1 cannot push a channel below zero.
    r = if (r > 255) 255 else r
    var g = ((col1 shr 8 and 0xFF) * alpha + (col2 shr 8 and 0xFF) * inverse).toInt()
    g = if (g > 255) 255 else g
    var b = ((col1 shr 16 and 0xFF) * alpha + (col2 shr 16 and 0xFF) * inverse).toInt()
    b = if (b > 255) 255 else b
    // Built as a Long so that 0xFF shifted into the top byte does not overflow; toInt then wraps
    // it to the usual negative ARGB int.
    val a = 255.toLong() shl 24
    return (a + (r + (g shl 8) + (b shl 16))).toInt()
}

fun @receiver:ColorInt Int.withAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float): Int {
    return colorWithAlpha(alpha)
}

/**
 * Rounds rather than truncates, so 0.5 gives 0x80 here but 0x7F in alphaColor.
 */
fun Int.colorWithAlpha(alpha: Float): Int {
    val colorAlpha = (255 * alpha).roundToInt()
    return (this and 0xFFFFFF) or (colorAlpha shl 24)
}

/**
 * Throws ClassCastException if the application object is not a DiscipleApplication; the same holds
 * for the context, view and fragment accessors.
 */
fun Activity.activityComponent(): ThemeManager {
    return (applicationContext as DiscipleApplication).customTheme
}

/** The theme of the given context, for callers that pass it in. */
@JvmName("contextComponentOf")
fun contextComponent(context: Context): ThemeManager = context.contextComponent()

/** The theme of the given activity, for callers that pass it in. */
@JvmName("activityComponentOf")
fun activityComponent(activity: Activity): ThemeManager = activity.activityComponent()

/** The activity's theme, under the name the media picker uses. */
fun Activity.customTheme(): ThemeManager = activityComponent()

/**
 * The extension and the top-level function of the same name would both compile to a static method
 * taking a Context, which is why the top-level variants carry their own JvmName.
 */
fun Context.contextComponent(): ThemeManager {
    return (applicationContext as DiscipleApplication).customTheme
}

/** The theme of the given view, for callers that pass it in. */
@JvmName("viewComponentOf")
fun viewComponent(view: View): ThemeManager = view.viewComponent()

fun View.viewComponent(): ThemeManager {
    return context.applicationContext.let {
        it as DiscipleApplication
    }.customTheme
}

/** The theme of the given fragment, for callers that pass it in. */
@JvmName("fragmentComponentOf")
fun fragmentComponent(fragment: Fragment): ThemeManager = fragment.fragmentComponent()

/**
 * activity!! throws NullPointerException when the fragment is not attached to an activity.
 */
fun Fragment.fragmentComponent(): ThemeManager {
    return (activity!!.applicationContext as DiscipleApplication).customTheme
}

inline fun Context.withStyledAttributes(
    attrs: AttributeSet?,
    id: IntArray,
    onStyle: (TypedArray) -> Unit
) {
    // Both default style arguments are 0, so only the given attrs and the theme supply values, not
    // a default style.
    theme.obtainStyledAttributes(attrs, id, 0, 0).apply {
        onStyle.invoke(this)
        // Runs after the callback, so the TypedArray must not be kept or used once onStyle
        // returns.
        recycle()
    }
}

// Values starting with "#" or "@" are colors or color references; any other value is an index into the theme colors.
fun <T : StrokeableView> TypedArray.applyStrokeColor(view: T, @StyleableRes resId: Int, @StyleableRes borderAlphaResId: Int) {
    // The alpha attribute is read only when the color attribute is present, and it defaults to 1
    // (opaque).
    if (hasValue(resId)) {
        val borderAlpha = getFloat(borderAlphaResId, 1.0f)
        // A non-prefixed value that is not an integer makes toInt throw NumberFormatException;
        // this holds for every index branch below.
        val colorEnum = getString(resId)!!
        val color =
            when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
                true -> {
                    val stateList = getColorStateList(resId)!!
                    Logger2.debug("COMPLEX COLOR", "color: $stateList")
                    stateList.defaultColor
                }

                else -> {
                    Logger2.debug("COMPLEX COLOR", "enum: $colorEnum")
                    view.viewComponent().getColorByIndex(colorEnum.toInt())
                }
            }

        // At alpha 1 the color keeps its own alpha; below 1 its alpha byte is replaced, not
        // multiplied.
        val resultColor = if (borderAlpha < 1f) alphaColor(borderAlpha, color) else color
        view.setStrokeColor(resultColor)
    }
}

fun <T : ImageView> TypedArray.applyImageTint(view: T, @StyleableRes resId: Int, @StyleableRes alphaResId: Int = 0) {
    if (hasValue(resId)) {
        // Passing -1 skips the alpha attribute entirely. The default of 0 is not negative, so
        // without an explicit -1 attribute index 0 is read as the alpha.
        val imageTintAlpha = if (alphaResId > -1) getFloat(alphaResId, 1.0f) else 1.0f
        val colorEnum = getString(resId)!!
        val color =
            when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
                true -> {
                    val stateList = getColorStateList(resId)!!
                    Logger2.debug("COMPLEX COLOR", "color: $stateList")
                    stateList.defaultColor
                }

                else -> {
                    Logger2.debug("COMPLEX COLOR", "enum: $colorEnum")
                    view.viewComponent().getColorByIndex(colorEnum.toInt())
                }
            }
        val resultColor = if (imageTintAlpha < 1f) alphaColor(imageTintAlpha, color) else color

        // Vector drawables are tinted with SRC_IN so only their shape is colored. The
        // single-argument setColorFilter uses SRC_ATOP.
        if(view.drawable is VectorDrawable)
            view.setColorFilter(resultColor, PorterDuff.Mode.SRC_IN)
        else
            view.setColorFilter(resultColor)

    }
}

fun <T : View> TypedArray.applyBackgroundColor(view: T, @StyleableRes resId: Int, @StyleableRes alphaResId: Int = -1) {
    if (hasValue(resId)) {
        // The default alphaResId of -1 means no alpha attribute is read and the color is used as
        // resolved.
        val alpha = if(alphaResId>-1) getFloat(alphaResId, 1.0f) else 1.0f

        val colorEnum = getString(resId)!!
        val color =
            when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
                true -> {
                    // Reads the styleable index of the requested attribute
                    val stateList = getColorStateList(resId)!!
                    stateList.defaultColor
                }

                else -> {
                    val index = colorEnum.toInt()
                    val color = view.viewComponent().getColorByIndex(index)
                    color
                }
            }

        // Same rule as the stroke color: below 1 the alpha byte is overwritten, for example 0.25
        // gives 0x3F.
        val res = when (alpha < 1f) {
            true -> alphaColor(alpha, color)
            else -> color
        }

        view.setBackgroundColor(res)
    }
}

fun <T : CardView> TypedArray.applyCardBackgroundColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                // Reads the styleable index of the requested attribute
                val stateList = getColorStateList(resId)!!
                // Unlike the other functions, this passes the whole state list, so per-state card
                // colors are kept.
                view.setCardBackgroundColor(stateList)
            }
            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                view.setCardBackgroundColor(color)
            }
        }
    }
}

fun <T : View> TypedArray.applyBackgroundTint(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                // Reads the styleable index of the requested attribute
                val stateList = getColorStateList(resId)!!
                val color = stateList.defaultColor
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views sharing the same background. A view with no background throws here.
                view.background.mutate().setTint(color)
            }

            else -> {
                val colorIndex = colorEnum.toInt()
                val color = view.viewComponent().getColorByIndex(colorIndex)

                view.background.mutate().setTint(color)
            }
        }

    }
}

fun <T : View> TypedArray.applyBackgroundTintList(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!

        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val colorStateList = getColorStateList(resId)!!

                // Both states map to the same color, so the tint does not change with the active
                // state.
                val states = arrayOf(intArrayOf(-android.R.attr.state_active), intArrayOf(android.R.attr.state_active))
                val colors = intArrayOf(colorStateList.defaultColor, colorStateList.defaultColor)

                view.backgroundTintList = ColorStateList(states, colors)
            }
            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                val states = arrayOf(intArrayOf(-android.R.attr.state_active), intArrayOf(android.R.attr.state_active))
                val colors = intArrayOf(color, color)
                view.backgroundTintList = ColorStateList(states, colors)
            }
        }
    }
}

fun <T : View> TypedArray.applyBackgroundDrawable(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        // The value is always a theme drawable index; "#" or "@" values are not handled and fail
        // in toInt.
        val drawable = view.viewComponent().getDrawableByIndex(colorEnum.toInt())
        view.background = drawable
    }
}

fun <T : TextView> TypedArray.applyTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!
                view.setTextColor(stateList.defaultColor)
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                view.setTextColor(color)
            }
        }
    }
}

// The value is always a theme text color index
fun <T : TextView> TypedArray.applyThemeTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        // Uses the theme's separate text color table rather than getColorByIndex.
        view.setTextColor(view.viewComponent().getTextColorByIndex(colorEnum.toInt()))
    }
}

fun <T : TextView> TypedArray.applyLinkTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!
                view.setLinkTextColor(stateList.defaultColor)
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                view.setLinkTextColor(color)
            }
        }
    }
}

fun <T : TextInputLayout> TypedArray.applyHintTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!
                // Sets both the hint color and the default hint color, so neither falls back to
                // the layout's own style.
                view.setHintTextColor(ColorStateList.valueOf(stateList.defaultColor))
                view.defaultHintTextColor = ColorStateList.valueOf(stateList.defaultColor)
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                view.setHintTextColor(ColorStateList.valueOf(color))
                view.defaultHintTextColor = ColorStateList.valueOf(color)
            }
        }
    }
}

fun <T : TextInputLayout> TypedArray.applyHelperTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!

                // Only the default color is wrapped, so the helper text has one color in every
                // state.
                view.setHelperTextColor(ColorStateList.valueOf(stateList.defaultColor))
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())

                view.setHelperTextColor(ColorStateList.valueOf(color))
            }
        }
    }
}

fun <T : TextInputLayout> TypedArray.applyCounterTextColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!

                view.setCounterTextColor(ColorStateList.valueOf(stateList.defaultColor))
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())

                view.setCounterTextColor(ColorStateList.valueOf(color))
            }
        }

    }
}

// Tints only the start (left) compound drawable
fun <T : TextView> TypedArray.applyCompoundDrawableTint(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!
                val compoundDrawables = view.compoundDrawables
                // compoundDrawables is ordered left, top, right, bottom, and a null left slot is
                // skipped silently.
                if (compoundDrawables[0] != null) {
                    val colorFilter = PorterDuffColorFilter(stateList.defaultColor, PorterDuff.Mode.SRC_IN)
                    // The filter goes on the drawable object itself, so any other user of the same
                    // drawable instance is affected as well.
                    compoundDrawables[0].colorFilter = colorFilter
                }
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                val compoundDrawables = view.compoundDrawables
                if (compoundDrawables[0] != null) {
                    val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    compoundDrawables[0].colorFilter = colorFilter
                }
            }
        }
    }
}

fun <T: EditText> TypedArray.applyCursorColor(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum = getString(resId)!!
        when (colorEnum.startsWith("#") || colorEnum.startsWith("@")) {
            true -> {
                val stateList = getColorStateList(resId)!!

                // Only the default color is passed on, as in the other color functions.
                view.setCursorColorRefl(stateList.defaultColor)
            }

            else -> {
                val color = view.viewComponent().getColorByIndex(colorEnum.toInt())
                view.setCursorColorRefl(color)
            }
        }
    }
}

fun <T : ImageView> TypedArray.applyImageDrawable(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        val colorEnum= getString(resId)!!
        // Like applyBackgroundDrawable, the value must be an integer index into the theme
        // drawables.
        val drawable = view.viewComponent().getDrawableByIndex(colorEnum.toInt())
        view.setImageDrawable(drawable)
    }
}

/**
 * Returns defVal when the attribute is absent; present values are read with getInt's own
 * conversion.
 */
fun TypedArray.getIntOrDefault(resId: Int, defVal: Int): Int {
    return getInt(resId, defVal)
}

fun <T : View> TypedArray.applyBackgroundAlpha(view: T, @StyleableRes resId: Int) {
    if (hasValue(resId)) {
        // The alpha is stored as a float string in the range 0..1
        val alpha = getString(resId)!!

        // Fails with NumberFormatException if the string is not a number.
        val alphaFloat = alpha.toFloat()
        // Truncates, so 0.4 gives 102 and 0.5 gives 127.
        val byteAlpha = (255.0f * alphaFloat).toInt()

        // Assumes the view already has a background; without one this throws.
        view.background.alpha = byteAlpha
    }
}

/**
 * Property forms of the accessors for property syntax in Kotlin; their JVM getters, such as
 * getActivityComponent, do not clash with the functions.
 */
val Activity.activityComponent: ThemeManager
    get() = activityComponent()

val Context.contextComponent: ThemeManager
    get() = contextComponent()

val View.viewComponent: ThemeManager
    get() = viewComponent()

val Fragment.fragmentComponent: ThemeManager
    get() = fragmentComponent()

/**
 * Lets Java callers pass the context explicitly; the JvmName avoids a clash with the extension's
 * static signature.
 */
@JvmName("withStyledAttributesOf")
inline fun withStyledAttributes(
    context: Context,
    attrs: AttributeSet?,
    id: IntArray,
    onStyle: (TypedArray) -> Unit
) = context.withStyledAttributes(attrs, id, onStyle)

/**
 * Relies on applyBackgroundColor's default alphaResId of -1, so no alpha attribute is read.
 */
fun <T : View> TypedArray.applyBackgroundColorDefault(view: T, @StyleableRes resId: Int) = applyBackgroundColor(view, resId)

/**
 * Passes -1 so that no alpha attribute is read, instead of the default index 0.
 */
fun <T : ImageView> TypedArray.applyImageTintDefault(view: T, @StyleableRes resId: Int) = applyImageTint(view, resId, -1)

/**
 * Always treats the value as a theme text color index, never as a literal color.
 */
fun <T : TextView> TypedArray.applyTextColorValue(view: T, @StyleableRes resId: Int) = applyThemeTextColor(view, resId)
