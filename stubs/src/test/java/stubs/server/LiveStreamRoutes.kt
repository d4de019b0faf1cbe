/*
 * A stand-in for the app's REST server, for tests and the start: live streams (Bambuser's, which the
 * Bambuser stand-in neither sends nor plays): one is created for a manager of the community who
 * broadcasts, put in standby and live, its viewer count reported; its chat: chat sessions kept alive
 * by pings, and the stream's messages (listed; a posted one is published on the stream's PubNub
 * channel). The state of a stream is told on the PubNub control channel, as the broadcaster's app
 * tells it (here: tellStream). A stream is on from when it is told Streaming or its broadcaster puts
 * it live, until it is told EndStream or FinishedStream (by tellStream, or by the broadcaster's app
 * through the PubNub stand-in); while it is on, Streaming is told for it again every few seconds, as
 * the app's viewers expect at least every minute.
 */
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class LiveStream(val id: Long, val owner: Member, val groupKey: String?) {
    var state = "created" // then standby or live
    var broadcastId: String? = null
    var pushEnabled = false
    var viewers = 0L
    /** Whether Streaming is told for it, again and again. */
    @Volatile var on = false
    val messages = mutableListOf<LiveChatMessage>()
}

class LiveChatMessage(val id: Long, val uuid: String, val author: Member, val content: String, val sentAt: Instant)

class ChatSession(val id: Long, val member: Member) {
    var pings = 0
}

private val liveStreamsOf = java.util.WeakHashMap<StandInServer, MutableList<LiveStream>>()
private val chatSessionsOf = java.util.WeakHashMap<StandInServer, MutableList<ChatSession>>()

private val tellersOf = java.util.WeakHashMap<StandInServer, ScheduledExecutorService>()
/** How often Streaming is told for each stream that is on. */
private const val STREAMING_TOLD_EVERY_SECONDS = 3L

val StandInServer.liveStreams: MutableList<LiveStream> get() = liveStreamsOf.getOrPut(this) { mutableListOf() }
val StandInServer.chatSessions: MutableList<ChatSession> get() = chatSessionsOf.getOrPut(this) { mutableListOf() }

/** A stream [owner] broadcasts, live, as creating it and going live in the broadcaster's app does. */
fun StandInServer.addLiveStream(owner: Member, groupKey: String? = null): LiveStream = synchronized(this) {
    LiveStream(nextId(), owner, groupKey).apply { state = "live"; broadcastId = "broadcast-$id" }.also { liveStreams += it }
}

/** Tells the viewers on the control channel what [stream] does (ControlChannelActionDto: Streaming, EndStream...). */
fun StandInServer.tellStream(stream: LiveStream, action: String) {
    streamTold(stream.id.toString(), action)
    publishStream(stream, action)
}

/** Stops telling the streams that are on (the server closes). */
fun StandInServer.stopTellingStreams() = tellersOf.remove(this)?.shutdownNow()

/** Puts the stream of [streamId] on (Streaming) or off (EndStream, FinishedStream) as [action] tells. */
private fun StandInServer.streamTold(streamId: String?, action: String?) = synchronized(this) {
    val stream = liveStreams.firstOrNull { it.id.toString() == streamId }
    when (action) {
        "Streaming" -> stream?.on = true
        "EndStream", "FinishedStream" -> stream?.on = false
    }
}

private fun StandInServer.publishStream(stream: LiveStream, action: String) =
    pubnub.publish(PUBNUB_PREFIX + "control_v2", json("action" to action, "viewers_count" to stream.viewers,
        "group_id" to stream.groupKey, "stream_id" to stream.id.toString()))

private fun StandInServer.liveStream(call: Call, param: String = "id"): LiveStream =
    liveStreams.firstOrNull { it.id.toString() == call.param(param) } ?: notFound("live stream")

private fun StandInServer.liveStreamJson(stream: LiveStream) = json("livestream" to json("id" to stream.id,
    "group_key" to stream.groupKey, "resource_uri" to stream.broadcastId?.let { url + "broadcasts/$it" },
    "broadcast_application_id" to "bambuser-application", "view_application_id" to "bambuser-viewer"))

private fun StandInServer.liveChatMessageJson(stream: LiveStream, message: LiveChatMessage) = json("id" to message.id.toString(),
    "uuid" to message.uuid, "livestream_id" to stream.id.toString(), "content" to message.content,
    "sent_at" to message.sentAt.iso(), "author" to json("id" to message.author.id, "display_name" to message.author.displayName,
        "verified" to false, "avatar_url" to ""))

fun StandInServer.liveStreamRoutes() {
    pubnub.onPublish = { channel, payload ->
        fun string(name: String) = (payload as? JsonObject)?.get(name)?.takeUnless { it.isJsonNull }?.asString
        if (channel == PUBNUB_PREFIX + "control_v2") streamTold(string("stream_id"), string("action"))
    }
    // Under the server's lock, so that a stream told off is not told Streaming after it.
    tellersOf[this] = Executors.newSingleThreadScheduledExecutor { Thread(it, "live-stream-stand-in").apply { isDaemon = true } }.apply {
        scheduleAtFixedRate({ synchronized(this@liveStreamRoutes) { liveStreams.filter { it.on }.forEach { publishStream(it, "Streaming") } } },
            STREAMING_TOLD_EVERY_SECONDS, STREAMING_TOLD_EVERY_SECONDS, TimeUnit.SECONDS)
    }
    route("POST", "/api/v2/livestreams") { call ->
        if (call.member.role != "artist") throw StandInServer.Status(403, "Only the community's managers broadcast")
        val stream = LiveStream(nextId(), call.member, call.string("group_key")).also { liveStreams += it }
        liveStreamJson(stream)
    }
    route("GET", "/api/v2/livestreams/{id}") { call -> liveStreamJson(liveStream(call)) }
    listOf("PATCH", "PUT").forEach { method ->
        route(method, "/api/v2/livestreams/{id}") { call ->
            val stream = liveStream(call)
            if (stream.owner != call.member) throw StandInServer.Status(403, "Not your live stream")
            stream.state = call.string("state")?.takeIf { it in listOf("standby", "live") } ?: invalid("state is standby or live")
            if (stream.state == "live") stream.on = true
            call.string("push_enabled")?.let { stream.pushEnabled = it.toBoolean() }
            call.string("broadcast_id")?.let { stream.broadcastId = it }
            liveStreamJson(stream)
        }
    }
    route("POST", "/api/v2/livestreams/{id}/viewers") { call ->
        liveStream(call).viewers = call.field("count")?.asLong ?: invalid("A count is needed")
        json()
    }
    route("GET", "/api/v2/livestreams/{livestream_id}/messages") { call ->
        val stream = liveStream(call, "livestream_id")
        json("livestream_messages" to array(stream.messages.map { liveChatMessageJson(stream, it) }))
    }
    route("POST", "/api/v2/livestreams/{livestream_id}/messages") { call ->
        val stream = liveStream(call, "livestream_id")
        val content = call.string("content")?.takeIf { it.isNotBlank() } ?: invalid("A message needs content")
        val message = LiveChatMessage(nextId(), call.string("uuid") ?: "", call.member, content, now()).also { stream.messages += it }
        pubnub.publish(PUBNUB_PREFIX + "livestreams.${stream.id}", json("object" to array(listOf(liveChatMessageJson(stream, message)))))
        json("livestream_message" to liveChatMessageJson(stream, message))
    }
    route("POST", "/api/v1/chat_sessions") { call ->
        json("chat_session" to json("id" to ChatSession(nextId(), call.member).also { chatSessions += it }.id))
    }
    route("POST", "/api/v1/chat_sessions/{chat_session_id}/ping") { call ->
        val session = chatSessions.firstOrNull { it.id.toString() == call.param("chat_session_id") && it.member == call.member }
            ?: notFound("chat session")
        session.pings++
        json()
    }
}
