/*
 * Checks the members directory and its filters. A multiple-choice custom field is registered on
 * the stub server, and two members get different values for it. The filters activity is opened
 * from the directory, one choice is picked in its popup, and its result is handed back by hand.
 * The list must then show only the matching member. openMembersDirectory is shared with other test
 * files to reach the directory from the menu tab.
 */
package uk.co.valroro.domain.members.directory

import android.app.Activity
import android.view.View
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.CustomField
import stubs.server.addMember
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/** The members directory, from the menu's Members section, and its filters. */
class MembersDirectoryTest : AppTest() {
    @Test
    fun theMenusMembersSectionListsTheMembersAndTheChosenFilterNarrowsTheList() {
        // The field is added to customUserFields, so the filters screen lists it with its two
        // choices.
        val city = CustomField(server.nextId(), "City", "multiple_choice", choices = listOf("Leeds", "York"))
            .also { server.customUserFields += it }
        // A member's value is keyed by the field's id.
        server.addMember("Ann Archer").customValues[city.id] = "Leeds"
        server.addMember("Bob Baker").customValues[city.id] = "York"
        val main = openMembersDirectory()
        assertTrue(showWhen(main) { it.contains("All members | Ann Archer | Bob Baker") })

        main.findViewById<View>(R.id.search_filters)!!.performClick()
        // The filters screen is its own activity; its intent is kept to deliver its result later.
        val filtersIntent = nextStartedActivity()
        val filters = open<Activity>(filtersIntent)
        assertTrue(showWhen(filters) { it.contains("City") })
        clickText(filters.window.decorView, "City")
        // The multi-select view opens its choices in a popup window.
        filters.findViewById<View>(R.id.multiSelectOptionView)!!.performClick()
        val options = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The popup's content is measured and laid out at exactly 480 by 480 so that its rows
        // exist to be clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        options.layout(0, 0, 480, 480)
        clickText(options, "Leeds")
        assertTrue(showWhen(filters) { it.contains("1 selected") })
        clickText(filters.window.decorView, "Apply")
        // Robolectric routes no result, so the filters' result code and intent are delivered to
        // the main screen by hand.
        shadowOf(main).receiveResult(filtersIntent, shadowOf(filters).resultCode, shadowOf(filters).resultIntent)

        // The filtered list shows the count of one match and that member only.
        assertTrue(showWhen(main) { it.contains("1 members found | Ann Archer") })
        assertFalse(texts(main.window.decorView).contains("Bob Baker"))
    }
}

/** The main screen's menu tab, its list scrolled to its last section, and that section (Members) opened. */
fun AppTest.openMembersDirectory(main: MainActivity = openMainScreen()): MainActivity {
    // Taps the bottom navigation's menu item to open the list of sections.
    main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.menu)!!.performClick()
    assertTrue(showWhen(main) { it.contains("Events") })
    val sections = main.findViewById<ListView>(R.id.nav_listview)!!
    // Members is the list's last section. Selecting the last index, count minus 1, scrolls that
    // row into view so its text can be tapped.
    sections.setSelection(sections.count - 1)
    assertTrue(showWhen(main) { it.contains("Members") })
    clickText(main.window.decorView, "Members")
    return main
}
