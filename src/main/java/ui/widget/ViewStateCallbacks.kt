/*
 * Declares callbacks for a view state being reset, exited or entered.
 */
package ui.widget

interface ViewStateCallbacks {

    fun onReset()
    fun onExit()
    fun onEnter()
}
