/*
 * Declares callbacks for a reset and for a move to a page index.
 */
package ui.widget

interface PageCallback {

    fun onReset()
    fun onPageChanged(index: Int)
}
