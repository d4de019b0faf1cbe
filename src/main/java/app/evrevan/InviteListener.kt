/*
 * Callback that receives the invite view model whose click was handled.
 */
package app.evrevan

interface InviteListener {
    fun onInviteClicked(viewModel: InviteViewModel)
}
