/*
 * Opens Invite friends and checks that the owner's invite link shows with Copy and Share. It then
 * checks that Copy confirms on screen and puts exactly that link on the system clipboard.
 */
package uk.co.valroro.domain.invite

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** The invite screen, from the menu's Invite friends button: the member's invite link, copied. */
class InviteTest : AppTest() {
    @Test
    fun theInviteScreenShowsTheMembersLinkAndCopyPutsItOnTheClipboard() {
        // The expected link joins the stub server's URL, "invite/" and the owner's invite code,
        // with nothing added between them.
        val link = server.url + "invite/" + server.owner.inviteCode
        val main = openMainScreen()
        openMenuSection(main, "Invite friends")
        assertTrue(showWhen(main) { it.contains("$link | Copy | Share") })

        clickText(main.window.decorView, "Copy")
        assertTrue(showWhen(main) { it.contains("Invitation link copied.") })
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's first item must hold the link as its text.
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
