/*
 * Sets a placeholder drawable on an ImageView by resource id, replacing whatever image it was
 * showing.
 */
package app.views

import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Shows the bundled drawable in place of an image that has not been loaded.
 */
fun ImageView.setDefaultImage(@DrawableRes drawableRes: Int) {
    setImageResource(drawableRes)
}
