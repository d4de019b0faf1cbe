package settings2

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsServiceImplTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    /**
     * Each call builds a fresh service over the current Retrofit and the application context, the
     * same context whose string the error is compared with below.
     */
    private fun settings() = SettingsServiceImpl(backend.context, SettingsServiceRetrofit.create(backend.retrofit))

    @Test
    fun aBlockedNotificationKindStaysBlocked() {
        backend.signIn()
        // Only the mention kind is given; the other kinds, such as new messages, are expected to
        // stay unblocked.
        settings().updateNotificationBlocks(NotificationBlocksRequestDto(NotificationBlocksDto(newMentionBlocked = true))).success()

        val blocks = settings().retrieveNotificationBlocksResponse().success().notificationBlocks
        assertTrue(blocks.newMentionBlocked)
        assertFalse(blocks.newMessageInConversationBlocked)
    }

    @Test
    fun aDisplayNameIsChangedUnlessAnotherMemberHasIt() {
        // A second member signs in, so that the owner's display name already belongs to someone
        // else.
        backend.register("sam@community.test", "sam-password")
        backend.signIn("sam@community.test", "sam-password")

        // A free name gives a null error and shows on the account read afterwards.
        assertNull(settings().changeDisplayName(ChangeDisplayNameRequestDto("Sam")).success().error)
        assertEquals("Sam", backend.accounts.getAccount().success().user.displayName)
        // The owner's display name is taken, so the answer still succeeds but carries an error
        // pair instead of applying the change.
        val taken = settings().changeDisplayName(ChangeDisplayNameRequestDto("Community Owner")).success().error
        assertEquals(backend.context.getString(R.string.settings_error_display_name_title), taken!!.second)
        assertEquals("Sam", backend.accounts.getAccount().success().user.displayName)
    }
}
