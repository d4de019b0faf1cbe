/*
 * Checks the messages tab as the owner uses it with two friends. twoFriends empties the stub
 * server's conversations and friendships, then befriends two new members. Each test builds
 * conversations through conversationWith or the Conversation constructor and adds messages with
 * server.addMessage. Chats are reached through openMessagesTab and openChatWith. Sending always
 * settles first, so that the chat's first load of its messages cannot land after the sent one. A
 * test asserts on the screen and on the stub's stored messages and lastRead, which maps a member's
 * id to the last message id read.
 */
package uk.co.valroro.domain.messages

import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.Conversation
import stubs.server.Friendship
import stubs.server.Member
import stubs.server.PUBNUB_PREFIX
import stubs.server.addMember
import stubs.server.addMessage
import stubs.server.updatesChannel
import uk.co.valroro.activity.AppTest
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R

/**
 * The messages tab, as a member with two friends uses it: the conversations, a conversation's chat
 * (read receipts, a party chat's members, an empty message, one the server refuses), a new
 * conversation, and a reply that reaches the open chat over PubNub.
 */
class MessagesTest : AppTest() {
    private lateinit var ann: Member
    private lateinit var bob: Member

    @Before
    fun twoFriends() {
        // Both lists are emptied so that each test sees only what it adds.
        server.conversations.clear()
        server.friendships.clear()
        ann = server.addMember("Ann Archer")
        bob = server.addMember("Bob Baker")
        // Each friendship pairs the owner with one friend.
        listOf(ann, bob).forEach { server.friendships += Friendship(server.nextId(), setOf(server.owner, it)) }
    }

    @Test
    fun bothFriendsConversationsShowWithTheirLastMessages() {
        conversationWith(ann, "Lunch on Friday?")
        conversationWith(bob, "Thanks for the photos")
        server.conversations += Conversation(server.nextId(), listOf(server.owner, ann, bob)) // a party chat with no message yet
        val main = openMessagesTab()
        assertTrue(showWhen(main) { it.contains("Ann Archer | Lunch on Friday?") && it.contains("Bob Baker | Thanks for the photos") })
        // The party chat with no message must not show "null" in place of a last message.
        assertFalse(texts(main.window.decorView).contains("null"))
    }

    @Test
    fun aConversationsChatShowsItsMessagesAndSendsOneThatTheServerStoresAndReads() {
        val conversation = conversationWith(ann, "Lunch on Friday?")
        val main = openChatWith(ann, "Lunch on Friday?")
        // Opening the chat must mark its only message as read on the server.
        val read = conversation.messages.single().id
        assertTrue(waitFor { conversation.lastRead[server.owner.id] == read })

        send(main, "Yes, at noon")
        assertTrue(showWhen(main) { chat(main).contains("Lunch on Friday?") && chat(main).contains("Yes, at noon") })
        // The stored messages keep their order and authors: the friend's first, then the owner's.
        assertEquals(listOf("Lunch on Friday?" to ann, "Yes, at noon" to server.owner), conversation.messages.map { it.content to it.author })
    }

    @Test
    fun aPartyChatsTitleOpensItsMemberList() {
        // A three-member conversation is listed under the other two members' names, joined by a
        // comma, which is the text clicked below.
        val party = Conversation(server.nextId(), listOf(server.owner, ann, bob)).also { server.conversations += it }
        server.addMessage(party, bob, "Picnic on Sunday?")
        val main = openMessagesTab()
        assertTrue(showWhen(main) { it.contains("Picnic on Sunday?") })
        clickText(main.window.decorView, "Ann Archer, Bob Baker")
        assertTrue(showWhen(main) { inputShown(main) })
        settle() // the title opens the members once the chat has loaded its conversation

        // The toolbar's title opens the member list, which replaces the chat, so the input hides.
        main.findViewById<View>(R.id.toolbar_text)!!.performClick()
        assertTrue(showWhen(main) { it.contains("Members") && it.contains("Ann Archer") && it.contains("Bob Baker") && !inputShown(main) })
    }

    @Test
    fun anEmptyMessageKeepsSendDisabled() {
        val conversation = conversationWith(ann, "Lunch on Friday?")
        val main = openChatWith(ann, "Lunch on Friday?")
        val content = main.findViewById<EditText>(R.id.fm_chat_content)!!
        val send = main.findViewById<View>(R.id.btn_send_layout)!!

        // Send starts disabled and follows the field's text both ways.
        assertFalse(send.isEnabled)
        content.setText("Yes")
        assertTrue(send.isEnabled)
        content.setText("")
        assertFalse(send.isEnabled)
        // Spaces enable Send; the server refuses them, and the chat says so and stays open.
        send(main, "   ")
        assertTrue(showWhen(main) { it.contains("You can not send a message to this user.") && inputShown(main) })
        // Only the first message is stored, so the refused one was not kept.
        assertEquals(1, conversation.messages.size)
    }

    @Test
    fun pickingAFriendAndSendingTheFirstMessageOpensTheirChat() {
        val main = openMessagesTab()
        // With conversations cleared, the tab shows its empty state.
        assertTrue(showWhen(main) { it.contains("No messages yet.") })
        clickText(main.window.decorView, "Send a message")
        assertTrue(showWhen(main) { it.contains("Ann Archer") && it.contains("Bob Baker") })

        clickText(main.window.decorView, "Bob Baker")
        clickText(main.window.decorView, "Next")
        assertTrue(showWhen(main) { inputShown(main) })
        send(main, "Hello Bob")
        assertTrue(showWhen(main) { chat(main).contains("Hello Bob") })
        // Exactly one conversation exists after the first message.
        val conversation = server.conversations.single()
        assertEquals(setOf(server.owner, bob), conversation.members.toSet())
        assertEquals(listOf("Hello Bob"), conversation.messages.map { it.content })
    }

    @Test
    fun aReplyFromTheOtherMemberReachesTheOpenChatOverPubNub() {
        val conversation = conversationWith(ann, "Lunch on Friday?")
        val main = openChatWith(ann, "Lunch on Friday?")
        // Settling first also keeps the chat's first loads of its messages from landing after the reply's.
        assertTrue(pubNubListens(main, PUBNUB_PREFIX + updatesChannel(server.owner)))

        // The server adds the friend's reply, which reaches the open chat over the owner's updates
        // channel.
        val reply = server.addMessage(conversation, ann, "Noon suits me")
        assertTrue(showWhen(main) { chat(main).contains("Lunch on Friday?") && chat(main).contains("Noon suits me") })
        // The reply is marked read because the chat is open.
        assertTrue(waitFor { conversation.lastRead[server.owner.id] == reply.id })
    }

    /**
     * Builds a conversation between the owner and the friend, registers it, and adds the friend's
     * message as its only message.
     */
    private fun conversationWith(friend: Member, message: String): Conversation =
        Conversation(server.nextId(), listOf(server.owner, friend)).also {
            server.conversations += it
            server.addMessage(it, friend, message)
        }

    private fun openMessagesTab(): MainActivity {
        val main = openMainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.findViewById<View>(R.id.messages)!!.performClick()
        return main
    }

    /**
     * Waits for the friend's name in the list and opens their chat. It returns once both the last
     * message and the input show.
     */
    private fun openChatWith(friend: Member, lastMessage: String): MainActivity {
        val main = openMessagesTab()
        assertTrue(showWhen(main) { it.contains(friend.displayName) })
        clickText(main.window.decorView, friend.displayName)
        assertTrue(showWhen(main) { it.contains(lastMessage) && inputShown(main) })
        return main
    }

    /** What the open chat's message list shows. */
    private fun chat(main: MainActivity) = texts((main.findViewById<View>(R.id.inputLayout)!!.parent as View).findViewById<View>(R.id.recycler_view)!!)

    /**
     * False when the input is absent or hidden.
     */
    private fun inputShown(main: MainActivity) = main.findViewById<View>(R.id.fm_chat_content)?.isShown == true

    private fun send(main: MainActivity, text: String) {
        settle() // the chat's first load of its messages would otherwise land after the sent one
        main.findViewById<EditText>(R.id.fm_chat_content)!!.setText(text)
        main.findViewById<View>(R.id.btn_send_layout)!!.performClick()
    }
}
