package app.util

import android.app.Activity

/**
 * Checks on an activity before work that needs it.
 */
object ActivityChecks {

    /** An activity that exists and is neither finishing nor destroyed. */
    fun isUsable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
