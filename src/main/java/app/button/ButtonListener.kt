/*
 * Lets a ButtonWidgetController implementation handle the button in onButtonClicked; render
 * forwards each view model there.
 */
package app.button

/** The post's view model of the action button. */
typealias ButtonWidgetVM = ButtonViewModel

/**
 * A ButtonWidgetController that hears of the tap as onButtonClicked.
 */
interface ButtonListener : ButtonWidgetController {
    fun onButtonClicked(buttonWidgetVM: ButtonWidgetVM)

    override fun render(viewModel: ButtonViewModel) = onButtonClicked(viewModel)
}
