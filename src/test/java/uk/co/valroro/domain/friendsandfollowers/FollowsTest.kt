/*
 * Checks following and blocking another member, starting from the members directory. Following is
 * checked twice: on the profile header, where a count changes with the button, and in the stub
 * server's owner.followed set. The member is then reached again through the owner's own profile
 * and its followings list, and unfollowed there. Blocking restarts MainActivity, so that test
 * carries on with the restarted activity and opens the directory on it.
 */
package uk.co.valroro.domain.friendsandfollowers

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.addMember
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.members.directory.openMembersDirectory

/** Following members (the profile's button and one's lists of followings) and blocking them. */
class FollowsTest : AppTest() {
    @Test
    fun aFollowedMemberIsListedAmongOnesFollowingsUntilUnfollowed() {
        val ann = server.addMember("Ann Archer")
        val main = openMembersDirectory()
        assertTrue(showWhen(main) { it.contains("Ann Archer") })
        clickText(main.window.decorView, "Ann Archer")
        // The header reads the name, three counts and the button. The middle count goes from 0 to
        // 1 on Follow and back to 0 on unfollow.
        assertTrue(showWhen(main) { it.contains("Ann Archer | 0 | 0 | 0 | Follow") })

        clickText(main.window.decorView, "Follow")
        assertTrue(showWhen(main) { it.contains("Ann Archer | 0 | 1 | 0 | Following") })
        assertEquals(setOf(ann.id), server.owner.followed)

        // The bottom navigation's profile item opens the owner's own profile. sideInfoFollowings
        // then opens the lists of followers and followings.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner") })
        main.findViewById<View>(R.id.sideInfoFollowings)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Followers | Following | Ann Archer") })
        clickText(main.window.decorView, "Ann Archer")
        assertTrue(showWhen(main) { it.contains("Ann Archer | 0 | 1 | 0 | Following") })

        // The button now reads Following, and a tap on it unfollows.
        clickText(main.window.decorView, "Following")
        assertTrue(showWhen(main) { it.contains("Ann Archer | 0 | 0 | 0 | Follow") })
        assertEquals(setOf<Long>(), server.owner.followed)
    }

    @Test
    fun aBlockedMemberLeavesTheDirectory() {
        val ann = server.addMember("Ann Archer")
        val main = openMembersDirectory()
        assertTrue(showWhen(main) { it.contains("Ann Archer") })
        clickText(main.window.decorView, "Ann Archer")
        assertTrue(showWhen(main) { it.contains("Add friend") })

        // Block sits in the three-dots popup, which is reached through Robolectric's latest popup
        // window rather than the activity's views.
        main.findViewById<View>(R.id.three_dots)!!.performClick()
        clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Block")
        // Blocking starts MainActivity afresh, and the blocked set is checked only after that
        // restart.
        val restarted = open<MainActivity>(nextStartedActivity())
        assertEquals(setOf(ann.id), server.owner.blocked)
        // The directory is opened on the restarted activity, not on the one left behind.
        val directory = openMembersDirectory(restarted)
        assertTrue(showWhen(directory) { it.contains("Member directory") })
        assertFalse(texts(directory.window.decorView).contains("Ann Archer"))
    }
}
