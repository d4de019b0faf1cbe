/*
 * Each test first adds members, groups and posts to the test server, then signs in and opens the
 * Groups section, taps on-screen text, and checks both the screen and what the server recorded.
 * The seeding helpers must run before openGroups, because the screen loads its groups while it
 * opens. showWhen matches against a screen's texts in order, joined by " | ", so "We bake | Public
 * group | Join" means those three texts in a row. exploreTo and openRequests are fixed tap paths
 * that the tests reuse.
 */
package uk.co.valroro.domain.groups

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.Group
import stubs.server.Member
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/**
 * Groups, reached from the menu's Groups section: the member's groups and their walls, joining a
 * public group and asking to join a private one (found through Explore other groups), an admin
 * approving a request, leaving a group from its info screen.
 */
@Config(qualifiers = "h2000dp")
class GroupsTest : AppTest() {
    /**
     * A new member with a fresh server id, credentials built from the name, the role "user" and
     * the server's current time; it is added to server.members so the app can find it.
     */
    private fun member(name: String) =
        Member(server.nextId(), "${name.lowercase()}@community.test", "$name-password", name, "user", server.now()).also { server.members += it }

    /**
     * Only member ids are stored in the group. Because members is a vararg after the defaulted
     * type, a caller must pass type to list any members, as every call here does.
     */
    private fun group(key: String, name: String, description: String, type: String = "public", vararg members: Member) =
        Group(key, name, description, type).apply { this.members += members.map { it.id } }.also { server.groups += it }

    /** The main screen's menu tab, then its Groups section. */
    private fun openGroups(): MainActivity {
        val main = openMainScreen()
        openMenuSection(main, "Groups")
        return main
    }

    /** Explore other groups, then the group named [name]. */
    private fun exploreTo(main: MainActivity, name: String) {
        // Explore other groups shows only once the section has loaded, so the test waits for it
        // before tapping.
        assertTrue(showWhen(main) { it.contains("Explore other groups") })
        clickText(main.window.decorView, "Explore other groups")
        assertTrue(showWhen(main) { it.contains(name) })
        clickText(main.window.decorView, name)
    }

    @Test
    fun theGroupsSectionListsTheMembersGroupsAndOpensOnesWall() {
        val ann = member("Ann")
        // The owner belongs to both groups, so both are listed, the private one too; Ann's post
        // goes to the wall whose key is "runners".
        group("runners", "Runners", "We run", "public", server.owner, ann)
        group("knitters", "Knitters", "We knit", "private", server.owner)
        server.addPost(ann, "runners", "Run at dawn")

        val main = openGroups()
        assertTrue(showWhen(main) { it.contains("Runners") && it.contains("Knitters") })
        clickText(main.window.decorView, "Runners")
        assertTrue(showWhen(main) { it.contains("Run at dawn") })
    }

    @Test
    fun aPostWrittenOnAGroupsWallGoesOnThatWall() {
        group("walkers", "Walkers", "We walk", "public", server.owner)
        val main = openGroups()
        assertTrue(showWhen(main) { it.contains("Walkers") })
        clickText(main.window.decorView, "Walkers")
        // The wall has to be open before the new-post button is used.
        assertTrue(showWhen(main) { it.contains("We walk") || it.contains("Walkers") })
        main.findViewById<View>(R.id.newpost_fab)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Create Post") })
        main.findViewById<android.widget.EditText>(R.id.newPostText)!!.append("Walk at six")
        main.findViewById<View>(R.id.post_button)!!.performClick()
        // The post must show on the wall and the composer must be closed.
        assertTrue(showWhen(main) { it.contains("Walk at six") && !it.contains("Create Post") })
        // The server files the post under the group's key, not its name.
        assertEquals("walkers", server.posts.single { it.content == "Walk at six" }.wall)
    }

    @Test
    fun aMemberJoinsAPublicGroupFoundThroughExplore() {
        val bea = member("Bea")
        // Bea is the only member, so the owner reaches this group only through Explore.
        val bakers = group("bakers", "Bakers", "We bake", "public", bea)
        server.addPost(bea, "bakers", "Bread day")

        val main = openGroups()
        exploreTo(main, "Bakers")
        // A non-member sees the description, the type and a Join button, and then the members.
        assertTrue(showWhen(main) { it.contains("We bake | Public group | Join") && it.contains("Community member | Bea") })
        clickText(main.window.decorView, "Join")
        assertTrue(showWhen(main) { it.contains("Bread day") })
        // Joining adds the owner's id straight to the group's members, with no request.
        assertTrue(server.owner.id in bakers.members)
    }

    @Test
    fun joiningAPrivateGroupIsARequestTheMemberCanTakeBack() {
        val climbers = group("climbers", "Climbers", "We climb", "private", member("Cal"))

        val main = openGroups()
        exploreTo(main, "Climbers")
        assertTrue(showWhen(main) { it.contains("We climb | Private group | Request to join") })
        settle() // the screen reloads the group as it resumes: a late answer would show it unjoined again
        clickText(main.window.decorView, "Request to join")
        assertTrue(showWhen(main) { it.contains("Cancel request") })
        // A private group records a request only: the owner is in requests and not in members.
        assertEquals(setOf(server.owner.id), climbers.requests)
        assertFalse(server.owner.id in climbers.members)

        // The same wait applies before the second tap, so that a reload still running cannot show
        // the request as unsent again.
        settle()
        clickText(main.window.decorView, "Cancel request")
        assertTrue(showWhen(main) { it.contains("Request to join") })
        assertTrue(climbers.requests.isEmpty())
    }

    /** The Groups section, the group named [name], then its membership requests. */
    private fun openRequests(name: String): MainActivity {
        val main = openGroups()
        assertTrue(showWhen(main) { it.contains(name) })
        clickText(main.window.decorView, name)
        // The count reads "1" because both callers set up exactly one pending request; the See
        // requests link is tapped only after it shows.
        assertTrue(showWhen(main) { it.contains("1 membership requests") })
        clickText(main.window.decorView, "See requests")
        return main
    }

    @Test
    fun aGroupsAdminApprovesARequestToJoin() {
        val dan = member("Dan")
        // The owner is a member and an admin, which is what shows the requests; Dan's request is
        // pending.
        val tennis = group("tennis", "Tennis", "We play", "private", server.owner).apply { admins += server.owner.id; requests += dan.id }

        val main = openRequests("Tennis")
        assertTrue(showWhen(main) { it.contains("Requests to join | Dan | Approve | Ignore") })
        clickText(main.window.decorView, "Approve")
        // Once approved, the requests section is gone and Dan is listed among the members.
        assertTrue(showWhen(main) { !it.contains("Requests to join") && it.contains("Members | Community Owner | Dan") })
        assertTrue(dan.id in tennis.members)
        assertTrue(tennis.requests.isEmpty())
    }

    /** The request is taken back before the admin answers: the refused approval leaves the row's buttons for another try. */
    @Test
    fun aRefusedApprovalGivesTheRequestRowItsButtonsBack() {
        val fay = member("Fay")
        val golf = group("golf", "Golf", "We putt", "private", server.owner).apply { admins += server.owner.id; requests += fay.id }

        val main = openRequests("Golf")
        assertTrue(showWhen(main) { it.contains("Requests to join | Fay | Approve | Ignore") })
        // Clearing the request on the server first makes it refuse the approval that follows.
        golf.requests.clear()
        clickText(main.window.decorView, "Approve")
        // This is checked at once, without waiting: the row hides its buttons as soon as Approve
        // is tapped.
        assertFalse(texts(main.window.decorView).contains("Approve"))
        // Once the server refuses, the same row shows Approve and Ignore again.
        assertTrue(showWhen(main) { it.contains("Requests to join | Fay | Approve | Ignore") })
        assertFalse(fay.id in golf.members)
    }

    @Test
    fun aMemberLeavesAGroupFromItsInfoScreen() {
        val eve = member("Eve")
        val chess = group("chess", "Chess", "We play chess", "public", server.owner, eve)
        server.addPost(eve, "chess", "Opening trap")

        val main = openGroups()
        assertTrue(showWhen(main) { it.contains("Chess") })
        clickText(main.window.decorView, "Chess")
        assertTrue(showWhen(main) { it.contains("Opening trap") })
        main.findViewById<View>(R.id.info_indicator)!!.performClick()
        assertTrue(showWhen(main) { it.contains("We play chess | Public group | Leave group") })
        clickText(main.window.decorView, "Leave group")
        // Leaving asks for confirmation in a dialog, and its OK is tapped there.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        // After leaving, the info screen offers Join in place of Leave group.
        assertTrue(showWhen(main) { it.contains("We play chess | Public group | Join") })
        // Only Eve remains a member.
        assertEquals(setOf(eve.id), chess.members)
    }

    /** Every member belongs to the walls' groups: their info screen offers no way out. */
    @Test
    fun aWallsGroupCannotBeLeft() {
        // No group is added here: "Fans" comes from the test server's own data.
        val main = openGroups()
        assertTrue(showWhen(main) { it.contains("Fans") })
        clickText(main.window.decorView, "Fans")
        // The info indicator shows only after the wall has loaded, so the test waits for it too.
        assertTrue(showWhen(main) { it.contains("Fans") && main.findViewById<View>(R.id.info_indicator)?.isShown == true })
        main.findViewById<View>(R.id.info_indicator)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Mandatory group") })
        // Mandatory groups offer neither a way out nor a Join button.
        assertFalse(texts(main.window.decorView).let { it.contains("Leave group") || it.contains("Join") })
    }
}
