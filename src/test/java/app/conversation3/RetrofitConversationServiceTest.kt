/*
 * Tests conversations and messages between the signed-in owner and a second member registered
 * before each test. sendToFriend signs the owner in, opens a conversation with the friend and
 * posts one message. The tests then switch to the friend by signing in again, since the vault
 * holds one session that every later call carries. Unread counts are read through the startup
 * repository.
 */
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
import startup.StartupRepositoryImpl
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessageDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitConversationServiceTest {
    private val backend = StandInBackend()
    /**
     * Registering goes through the account service before any sign-in; the same password is used
     * later to sign in as this member.
     */
    private val friend = backend.register("friend@community.test", "friend-password")
    private val conversations = RetrofitConversationService(ConversationServiceRetrofit.create(backend.retrofit))

    @After
    fun close() = backend.close()

    /** The owner opens a conversation with the friend and sends it a message. */
    private fun sendToFriend(content: String): MessageDto {
        backend.signIn()
        // The conversation is opened by naming only the friend; the server adds the signed-in
        // owner as the other member.
        val id = conversations.createConversation(CreateConversationRequestDto(listOf(friend.id))).success().conversation.id
        // The conversation id is passed as the path argument and again, converted with toLong,
        // inside the message request body.
        return conversations.createMessage(id, CreateMessageRequestDto(id.toLong(), CreateMessageParamsDto(content))).success().message
    }

    @Test
    fun aMessageSentInAConversationIsListedInItForBothMembers() {
        val id = sendToFriend("Hello there").conversationId

        assertEquals(listOf("Hello there"), conversations.getMessages(id).success().messages.map { it.content })
        // Signing in as the friend replaces the owner's session in the vault, so every call below
        // is made as the friend.
        backend.signIn("friend@community.test", "friend-password")
        val seen = conversations.getConversation(id).success().conversation
        assertEquals("Hello there", seen.lastMessage!!.content)
        assertEquals(backend.server.owner.id, seen.lastMessage!!.author.id)
        // Memberships are compared as a set of user ids, so their order does not matter.
        assertEquals(setOf(friend.id, backend.server.owner.id), seen.memberships.map { it.user.id }.toSet())
        assertEquals(listOf(id), conversations.getConversationsSync().conversations.map { it.id })
    }

    @Test
    fun aMessageIsUnreadForTheOtherMemberUntilRead() {
        val message = sendToFriend("Are you there?")
        backend.signIn("friend@community.test", "friend-password")
        val startup = StartupRepositoryImpl(StartupServiceRetrofit.create(backend.retrofit))

        // The message is unread for the friend until getMessage fetches it; after that the startup
        // count drops from 1 to 0.
        assertEquals(1, startup.retrieveStartupInformation().success().unreadMessagesCount)
        conversations.getMessage(message.id).success() // marks it read
        assertEquals(0, startup.retrieveStartupInformation().success().unreadMessagesCount)
    }
}
