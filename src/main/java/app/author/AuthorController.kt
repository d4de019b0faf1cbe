/*
 * Callback contract that AuthorViewModel uses to report avatar and item clicks.
 */
package app.author

interface AuthorController {

    fun onAvatarClick(viewModel: AuthorViewModel)
    fun onItemClick(viewModel: AuthorViewModel)
}
