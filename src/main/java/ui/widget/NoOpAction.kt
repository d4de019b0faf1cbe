/*
 * A function object that does nothing, used as a default callback.
 */
package ui.widget

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
