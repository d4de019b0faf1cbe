package app.conversation3

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitConversationServiceTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun aMessageSentInAConversationIsListedInItForBothMembers() {
        val friend = backend.register("friend@community.test", "friend-password")
        backend.signIn()
        val conversations = RetrofitConversationService(ConversationServiceRetrofit.createService(backend.retrofit))

        val id = conversations.createConversation(CreateConversationRequestDto(listOf(friend.id))).success().conversation.id
        conversations.createMessage(id, CreateMessageRequestDto(id.toLong(), CreateMessageParamsDto("Hello there"))).success()

        assertEquals(listOf("Hello there"), conversations.getMessages(id).success().messages.map { it.content })
        backend.signIn("friend@community.test", "friend-password")
        val seen = conversations.getConversation(id).success().conversation
        assertEquals("Hello there", seen.lastMessage!!.content)
        assertEquals(backend.server.owner.id, seen.lastMessage!!.author.id)
        assertEquals(setOf(friend.id, backend.server.owner.id), seen.memberships.map { it.user.id }.toSet())
        assertEquals(listOf(id), conversations.getConversationsSync().conversations.map { it.id })
    }
}
