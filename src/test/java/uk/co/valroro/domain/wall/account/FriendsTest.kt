/*
 * Sends and answers friend requests on members' profiles. The first and third tests seed a pending
 * request to the owner and open the sender's profile from the messages tab through
 * openRequestFrom. The second sends a request from the members directory and cancels it. Each step
 * is checked on the screen's buttons and in the server's friend requests and friendsOf.
 */
package uk.co.valroro.domain.wall.account

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.FriendRequest
import stubs.server.Member
import stubs.server.addMember
import stubs.server.friendsOf
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.members.directory.openMembersDirectory

/** Friends and friend requests, answered and sent on members' profiles. */
class FriendsTest : AppTest() {
    @Test
    fun aRequestFromAMemberShowsInTheMessagesTabAcceptingItMakesBothFriendsAndUnfriendingEndsIt() {
        val ann = server.addMember("Ann Archer")
        // A request from Ann to the owner, pending until answered.
        server.friendRequests += FriendRequest(server.nextId(), ann, server.owner)
        val main = openRequestFrom(ann)

        clickText(main.window.decorView, "Accept")
        // Once accepted, the profile offers Message in place of Accept and Ignore.
        assertTrue(showWhen(main) { it.contains("Follow | Message") && it.contains("Request accepted.") })
        // Accepting makes the friendship both ways: each member lists the other.
        assertEquals(listOf(ann), server.friendsOf(server.owner))
        assertEquals(listOf(server.owner), server.friendsOf(ann))

        main.findViewById<View>(R.id.three_dots)!!.performClick()
        // Unfriend is in the popup that the profile's dots button opens.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Unfriend")
        assertTrue(showWhen(main) { it.contains("Follow | Add friend") })
        // Unfriending ends the friendship on both sides, so Ann has no friends left.
        assertEquals(listOf<Member>(), server.friendsOf(ann))
    }

    @Test
    fun aRequestSentFromTheDirectoryWaitsAmongTheOtherMembersRequestsUntilCancelled() {
        val bob = server.addMember("Bob Baker")
        val main = openMembersDirectory()
        assertTrue(showWhen(main) { it.contains("Bob Baker") })
        clickText(main.window.decorView, "Bob Baker")
        assertTrue(showWhen(main) { it.contains("Add friend") })

        clickText(main.window.decorView, "Add friend")
        assertTrue(showWhen(main) { it.contains("Follow | Cancel request") })
        // Exactly one pending request to Bob, sent by the owner.
        assertEquals(listOf(server.owner), server.friendRequests.filter { it.receiver == bob && it.state == "pending" }.map { it.sender })

        clickText(main.window.decorView, "Cancel request")
        assertTrue(showWhen(main) { it.contains("Follow | Add friend") })
        // Cancelling deletes the request rather than leaving it in another state.
        assertEquals(0, server.friendRequests.size)
    }

    @Test
    fun acceptingARequestItsSenderHasWithdrawnIsRefused() {
        val ann = server.addMember("Ann Archer")
        server.friendRequests += FriendRequest(server.nextId(), ann, server.owner)
        val main = openRequestFrom(ann)
        // Withdraws the request on the server after its profile shows Accept, so the app then acts
        // on a request that no longer exists.
        server.friendRequests.clear()

        clickText(main.window.decorView, "Accept")
        // The refused accept shows this message and makes no friendship.
        assertTrue(showWhen(main) { it.contains("Could not cancel the request.") })
        assertEquals(listOf<Member>(), server.friendsOf(server.owner))
    }

    /** The messages tab's requests, and the profile of the member whose request it is. */
    private fun openRequestFrom(member: Member): MainActivity {
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.messages)!!.performClick()
        // The request shows in the messages tab under the sender's name; tapping it opens their
        // profile.
        assertTrue(showWhen(main) { it.contains(member.displayName) })
        clickText(main.window.decorView, member.displayName)
        // A pending incoming request shows Accept and Ignore next to Follow.
        assertTrue(showWhen(main) { it.contains("Follow | Accept | Ignore") })
        return main
    }
}
