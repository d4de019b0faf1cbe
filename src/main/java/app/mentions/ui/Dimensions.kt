package app.mentions.ui

import android.content.Context

/** Pixels for the given dps on the context's display; see [Context.dpToPx]. */
fun dpToPx(context: Context, dp: Int): Float = context.dpToPx(dp)
