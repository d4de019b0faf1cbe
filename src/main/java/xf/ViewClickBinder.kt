/*
 * Every click name ends in setOnClick, which replaces any earlier click listener with one that
 * hands the clicked view on.
 */
package xf

import android.view.View

/**
 * Sets a view's click and long-click handlers from lambdas that receive the view. The names are
 * the several ones that callers use for the same click binding.
 */
object ViewClickBinder {

    fun setOnClick(view: View, onClick: (View) -> Unit) {
        view.setOnClickListener { onClick(it) }
    }

    fun bind(view: View, onClick: (View) -> Unit) = setOnClick(view, onClick)

    fun onClick(view: View, onClick: (View) -> Unit) = setOnClick(view, onClick)

    fun bindClick(view: View, onClick: (View) -> Unit) = setOnClick(view, onClick)

    /**
     * invoke lets callers write ViewClickBinder(view) { ... }.
     */
    operator fun invoke(view: View, onClick: (View) -> Unit) = setOnClick(view, onClick)

    /** The long click counts as handled. */
    fun onLongClick(view: View, onLongClick: (View) -> Unit) {
        // Returning true also keeps a normal click from firing after the long press.
        view.setOnLongClickListener {
            onLongClick(it)
            true
        }
    }
}
