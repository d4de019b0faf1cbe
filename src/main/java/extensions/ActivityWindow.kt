/*
 * Small activity helpers. They fetch the application object by a cast that fails for any other
 * Application type, set edge-to-edge window flags and colour the navigation bar.
 */
package extensions

import android.app.Activity
import android.content.Context
import android.view.View
import app.ext.applyNavigationBarColor
import uk.co.valroro.application.DiscipleApplication

/** The app's Application object. */
fun discipleApplication(context: Context): DiscipleApplication = context.applicationContext as DiscipleApplication

/** Shows the activity full screen: the content runs under the status and navigation bars. */
fun setupWindow(activity: Activity) {
    // LAYOUT_STABLE keeps insets the same whether the bars show or hide; these flags only lay
    // content out under the bars and hide neither bar.
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

/** Colours the navigation bar. */
fun applyBarColor(activity: Activity, color: Int) = activity.applyNavigationBarColor(color)
