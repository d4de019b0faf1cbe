package app.ui

import android.view.View

/**
 * Implementers get 0 as the default value unless they override it.
 */
interface DefaultsHolder {
    fun defaultValue() = 0

    val defaultsTag: String
        get() = ""

    /** The visibility of the bottom navigation while the screen shows. */
    val bottomNavVisibility: Int
        get() = View.VISIBLE
}
