package checks

import android.content.Context
import app.util.ActivityChecks

/** Whether the activity can still show UI (neither finishing nor destroyed). */
fun isActivityUsable(context: Context?): Boolean = ActivityChecks.isUsable(context)
