/*
 * Relays a click to its optional listener, passing itself; with no listener the click does
 * nothing.
 */
package app.evrevan

import app.identity.Identifiable

class InviteViewModel(
    override val id: String = "WALL_INVITE",
    val controller: InviteListener? = null
) : Identifiable {

    fun onClick() {
        controller?.onInviteClicked(this)
    }
}
