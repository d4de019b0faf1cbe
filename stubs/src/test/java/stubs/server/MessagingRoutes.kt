/*
 * A stand-in for the app's REST server, for tests and the start: private conversations between
 * members and their messages (list, send, mark as read). A message stored for a member is published
 * on the member's updates channel (the startup's updates_channel) on the PubNub stand-in.
 */
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant

class Message(val id: Long, val conversation: Conversation, val author: Member, val content: String, val sentAt: Instant)

class Conversation(val id: Long, val members: List<Member>) {
    val messages = mutableListOf<Message>()
    val lastRead = mutableMapOf<Long, Long>()

    fun unreadBy(member: Member): Int = messages.count { it.author != member && it.id > (lastRead[member.id] ?: 0) }
}

/** The member's updates channel, less the configuration's prefix, as the startup names it. */
fun updatesChannel(member: Member) = "users.${member.id}.updates"

/**
 * Stores a message by [author] in [conversation], as sending one does, and publishes it to the
 * other members on their updates channels ({"type": "message", "object": the message}).
 */
fun StandInServer.addMessage(conversation: Conversation, author: Member, content: String): Message = synchronized(this) {
    val message = Message(nextId(), conversation, author, content, now())
    conversation.messages += message
    conversation.lastRead[author.id] = message.id
    (conversation.members - author).forEach {
        pubnub.publish(PUBNUB_PREFIX + updatesChannel(it), json("type" to "message", "object" to messageJson(message, it)))
    }
    message
}

private fun StandInServer.conversation(call: Call): Conversation =
    conversations.firstOrNull { it.id.toString() == call.param("conversation_id") && call.member in it.members }
        ?: notFound("conversation")

private fun StandInServer.messageJson(message: Message, viewer: Member) = json("id" to message.id.toString(),
    "conversation_id" to message.conversation.id.toString(), "content" to message.content,
    "sent_at" to message.sentAt.iso(), "author" to author(message.author, viewer))

private fun StandInServer.conversationJson(conversation: Conversation, viewer: Member): JsonObject =
    json("id" to conversation.id.toString(),
        "memberships" to array(conversation.members.map {
            json("last_read_message_id" to (conversation.lastRead[it.id] ?: 0).toString(), "user" to author(it, viewer))
        }),
        "last_message" to conversation.messages.lastOrNull()?.let { messageJson(it, viewer) })

fun StandInServer.messagingRoutes() {
    route("GET", "/api/v1/conversations") { call ->
        call.page("conversations", conversations.filter { call.member in it.members }
            .sortedByDescending { it.messages.lastOrNull()?.id ?: it.id }.map { conversationJson(it, call.member) })
    }
    route("POST", "/api/v1/conversations") { call ->
        val ids = call.field("recipient_ids")?.asJsonArray?.map { it.asLong }.orEmpty().toSet()
        val recipients = ids.map { id -> members.firstOrNull { it.id == id } ?: notFound("member") }
        if (recipients.isEmpty() || call.member in recipients) invalid("A conversation needs other members")
        val everyone = recipients.toSet() + call.member
        val conversation = conversations.firstOrNull { it.members.toSet() == everyone }
            ?: Conversation(nextId(), listOf(call.member) + recipients).also { conversations += it }
        json("conversation" to conversationJson(conversation, call.member))
    }
    route("GET", "/api/v1/conversations/{conversation_id}") { call ->
        json("conversation" to conversationJson(conversation(call), call.member))
    }
    route("GET", "/api/v1/conversations/{conversation_id}/messages") { call ->
        call.page("messages", conversation(call).messages.reversed().map { messageJson(it, call.member) })
    }
    route("POST", "/api/v1/conversations/{conversation_id}/messages") { call ->
        val conversation = conversation(call)
        val content = call.string("content")?.takeIf { it.isNotBlank() } ?: invalid("A message needs content")
        json("message" to messageJson(addMessage(conversation, call.member, content), call.member))
    }
    route("POST", "/api/v1/messages/{message_id}/mark_as_read") { call ->
        val message = conversations.filter { call.member in it.members }.flatMap { it.messages }
            .firstOrNull { it.id.toString() == call.param("message_id") } ?: notFound("message")
        message.conversation.lastRead[call.member.id] = maxOf(message.id, message.conversation.lastRead[call.member.id] ?: 0)
        json()
    }
}
