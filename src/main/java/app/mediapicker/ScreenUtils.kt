/*
 * Gives a percentage of the screen height minus the action bar: a 2000 px screen, 200 px bar and
 * 50 give 900.
 */
package app.mediapicker

import android.content.res.Resources

object ScreenUtils {

    /**
     * Returns screen height percentage
     */
    fun getHeightPercent(percent: Int, actionbarHeight: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        val height = displayMetrics.heightPixels - actionbarHeight
        return height * percent / 100
    }
}
