package uk.co.valroro.domain.wall.account

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.Badge
import stubs.server.CustomField
import stubs.server.addMember
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** Members' profiles: another member's, from their name on a post, and one's own, from the profile tab. */
class ProfileTest : AppTest() {
    @Test
    fun aNameOnAPostOpensThatMembersProfileAndTheProfileTabOnesOwn() {
        val city = CustomField(server.nextId(), "City").also { server.customUserFields += it }
        val ann = server.addMember("Ann Archer")
        ann.customValues[city.id] = "Leeds"
        ann.badges += Badge(server.nextId(), "top_fan", "Top fan")
        server.owner.badges += Badge(server.nextId(), "founder", "Founder")
        server.addPost(ann, "fans", "Hello from Ann")
        val main = openMainScreen()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        tabs.findViewById<View>(R.id.menu)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Fans") })
        clickText(main.window.decorView, "Fans")
        assertTrue(showWhen(main) { it.contains("Hello from Ann") })

        clickText(main.window.decorView, "Ann Archer")
        assertTrue(showWhen(main) { it.contains("Ann Archer | 1 | 0 | 0 | Follow | Add friend | Top fan | City: Leeds") })

        tabs.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Community Owner | 0 | 0 | 0 | Founder") })
    }
}
