/*
 * Edits the owner's mandatory City field from the profile tab. It checks that an empty value
 * disables saving, that a new value reaches the server, and that the profile tab shows it once the
 * main screen resumes.
 */
package uk.co.valroro.domain.account

import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.CustomField
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/** Editing one's profile fields, from the profile tab's edit button. */
class EditAccountTest : AppTest() {
    @Test
    fun aMemberChangesTheirCityAndAnEmptyMandatoryFieldCannotBeSaved() {
        val city = CustomField(server.nextId(), "City", mandatory = true).also { server.customUserFields += it }
        server.owner.customValues[city.id] = "Leeds"
        server.owner.onboardingCompleted = true
        // The controller is kept so the main screen can be paused and resumed around the editor.
        val screen = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup()
        val main = screen.get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.profile)!!.performClick()
        assertTrue(showWhen(main) { it.contains("City: Leeds") })
        main.findViewById<View>(R.id.edit_profile_button)!!.performClick()
        screen.pause() // the editor covers the main screen
        val edit = open<EditAccountActivity>(nextStartedActivity())
        // City is the only custom field, so the first text_input_edittext is its input.
        val field = edit.findViewById<EditText>(R.id.text_input_edittext)!!
        assertEquals("Leeds", field.text.toString())

        field.setText("")
        // The field is mandatory and empty, so the save button must be disabled.
        assertFalse(edit.findViewById<View>(R.id.profile_save_button)!!.isEnabled)

        field.setText("York")
        edit.findViewById<View>(R.id.profile_save_button)!!.performClick()
        assertTrue(showWhen(edit) { edit.isFinishing })
        assertEquals("York", server.owner.customValues[city.id])
        // After resuming, the profile tab must show the saved value.
        screen.resume()
        assertTrue(showWhen(main) { it.contains("City: York") })
    }
}
