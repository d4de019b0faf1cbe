/*
 * Answers whether a context can still be used. An Activity itself is judged by its own state; any
 * other context, including a wrapper around an activity, is judged by the process lifecycle.
 */
package app.util

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner


/**
 * For an activity: it is neither finishing nor destroyed. For any other context: the app is in the
 * foreground.
 */
fun Context.isActive(): Boolean =
    if (this is Activity) ActivityChecks.isAlive(this)
    else ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

/**
 * The distinct JVM name keeps this from clashing with the extension's identical Java signature. A
 * null context always gives false.
 */
@JvmName("isActiveContext")
fun isActive(context: Context?): Boolean = context?.isActive() == true

/** The context's activity is neither finishing nor destroyed (see ActivityChecks.isAlive). */
fun Context.isAlive(): Boolean = ActivityChecks.isAlive(this)
