/*
 * Extension that finds the NavController for the view with viewId inside this Activity.
 */
package androidx.navigation

import android.app.Activity

fun Activity.findNavController(viewId: Int): NavController {
    return Navigation.findNavController(this, viewId)
}
