package app.theme

import android.app.Application
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Returns a tinted copy of the drawable resource, or an empty [ShapeDrawable]
 * when the resource can't be copied.
 */
fun Application.tintResource(
    @DrawableRes drawableRes: Int,
    @ColorInt tintColor: Int,
    tintMode: PorterDuff.Mode? = null
): Drawable {
    // The lookup must return non-null; `!!` throws NullPointerException otherwise.
    val layerDrawable = AppCompatResources.getDrawable(this, drawableRes)!!
    // Copies through the constant state and mutates the copy, so tinting leaves drawables that
    // share the original state unchanged. Null when there is no constant state.
    val unwrappedDrawable = layerDrawable.constantState?.newDrawable()?.mutate()
    // Fallback returned untinted when no copy could be made.
    var tintedDrawable: Drawable = ShapeDrawable()
    unwrappedDrawable?.let {

        tintedDrawable = DrawableCompat.wrap(it).apply {
            DrawableCompat.setTint(this, tintColor)
            if (tintMode != null) {
                DrawableCompat.setTintMode(this, tintMode)
            }
        }
    }
    return tintedDrawable
}

object DrawableUtils {

    /** A tinted copy of the drawable resource; see [tintResource]. */
    fun tintedDrawable(
        application: Application,
        @DrawableRes drawableRes: Int,
        @ColorInt tintColor: Int,
        tintMode: PorterDuff.Mode? = null
    ): Drawable = application.tintResource(drawableRes, tintColor, tintMode)
}
