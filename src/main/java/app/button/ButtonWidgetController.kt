/*
 * Callback through which a view model asks its widget to draw itself.
 */
package app.button

interface ButtonWidgetController {
    fun render(viewModel: ButtonViewModel)
}
