package app.theme

import android.content.Context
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
}
