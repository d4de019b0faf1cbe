/*
 * A stand-in for PubNub, the realtime service that the app's chat, account updates, live post feed
 * and live-stream state go through: the part of PubNub's HTTP protocol that the app's client (the
 * PubNub Java SDK) calls. Subscribe (a long poll by timetoken over one or more channels), publish,
 * presence heartbeats and leaves, and here-now (a channel's occupancy). It runs the JDK's
 * HttpServer on 127.0.0.1 at a free port, beside the stand-in REST server, with in-memory state;
 * the app reaches it through ServerConfig.PUBNUB_ENDPOINT_OVERRIDE. Presence events (the channels'
 * "-pnpres" twins) are not sent: the app reads presence through here-now only.
 */
package stubs.pubnub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

/** A message as published: its timetoken (PubNub's clock, in tenths of microseconds), channel and payload. */
class Published(val timetoken: Long, val channel: String, val payload: JsonElement, val publisher: String)

/** Takes the publish key the REST server hands out ([publishKey]); its own subscribe key goes in the configuration. */
class PubNubStandIn(private val publishKey: () -> String) : Closeable {
    val subscribeKey = "sub-c-" + UUID.randomUUID()
    /**
     * This list is never trimmed, so a subscribe from any old timetoken still gets every later
     * message on its channels. PubNub keeps only a short recent cache, so a client that falls far
     * behind misses the older messages there.
     */
    val published = mutableListOf<Published>()

    /** Told of each message a client publishes, before its subscribers get it (the REST stand-in follows the live-stream control channel). */
    var onPublish: (channel: String, payload: JsonElement) -> Unit = { _, _ -> }

    /** How long a subscribe waits for a message before it answers with none (PubNub's own waits some minutes). */
    var holdMillis = 20_000L

    private val lock = Object()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val threads = Executors.newCachedThreadPool { Thread(it, "pubnub-stand-in").apply { isDaemon = true } }
    private var lastTimetoken = 0L
    private var closed = false
    /** Who is on each channel: client uuid to the time (ms) its presence runs out, unless a heartbeat or subscribe renews it. */
    private val present = mutableMapOf<String, MutableMap<String, Long>>()
    /** Every client uuid that has subscribed to each channel so far. */
    private val subscribed = mutableMapOf<String, MutableSet<String>>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.executor = threads
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
    }

    override fun close() {
        synchronized(lock) { closed = true; lock.notifyAll() }
        http.stop(0)
        threads.shutdownNow()
    }

    /** Publishes [payload] on [channel] as a publish call does; every subscriber of the channel receives it. */
    fun publish(channel: String, payload: JsonElement, publisher: String = "server"): Long = synchronized(lock) {
        val timetoken = nextTimetoken()
        published += Published(timetoken, channel, payload, publisher)
        lock.notifyAll()
        timetoken
    }

    /** The clients that have subscribed to [channel] so far: each receives what is published on it from then on. */
    fun subscribers(channel: String): Set<String> = synchronized(lock) { subscribed[channel].orEmpty().toSet() }

    /** The clients on [channel] now, as here-now counts them. */
    fun occupancy(channel: String): Int = synchronized(lock) { here(channel).size }

    private fun nextTimetoken(): Long {
        lastTimetoken = maxOf(lastTimetoken + 1, System.currentTimeMillis() * 10_000)
        return lastTimetoken
    }

    private fun here(channel: String): Set<String> {
        val now = System.currentTimeMillis()
        return present[channel].orEmpty().filterValues { it > now }.keys
    }

    private fun seen(channels: List<String>, uuid: String, heartbeat: Long) {
        channels.filter { !it.endsWith("-pnpres") }.forEach {
            present.getOrPut(it) { mutableMapOf() }[uuid] = System.currentTimeMillis() + heartbeat * 1000
        }
    }

    private fun answer(exchange: HttpExchange) {
        val (status, body) = try {
            handle(exchange)
        } catch (e: Refused) {
            e.status to e.body
        }
        val bytes = body.toString().toByteArray()
        try {
            exchange.responseHeaders.add("Content-Type", "text/javascript; charset=UTF-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: java.io.IOException) {
            // The client gave up on a long poll (it subscribed to other channels): nobody is left to answer.
        }
    }

    private fun handle(exchange: HttpExchange): Pair<Int, JsonElement> {
        val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val uuid = query["uuid"] ?: ""
        val heartbeat = query["heartbeat"]?.toLongOrNull() ?: 300
        fun channels(list: String) = list.split(',').filter { it.isNotEmpty() }
        // No query parameters other than tt, uuid and heartbeat are read, so channel-group,
        // filter-expr and state have no effect here, as they would on PubNub.
        return when {
            // v2/subscribe/{subKey}/{channels}/0?tt=&tr=&heartbeat=&uuid=
            path.size == 5 && path[0] == "v2" && path[1] == "subscribe" ->
                200 to subscribe(checkSubscribeKey(path[2]), channels(path[3]), query["tt"]?.toLongOrNull() ?: 0, uuid, heartbeat)
            // publish/{pubKey}/{subKey}/0/{channel}/0/{message}
            path.size == 7 && path[0] == "publish" -> {
                // Only the GET form, with the message as the last path segment, matches. PubNub
                // also takes a POST to the same path minus the message, with the message in the
                // body; here that path has six parts and gets 404.
                if (path[1] != publishKey()) throw Refused(400, JsonArray().apply { add(0); add("Invalid Key"); add(nextTimetokenLocked().toString()) })
                checkSubscribeKey(path[2])
                val payload = JsonParser.parseString(path[6]).also { onPublish(path[4], it) }
                val timetoken = publish(path[4], payload, uuid)
                200 to JsonArray().apply { add(1); add("Sent"); add(timetoken.toString()) }
            }
            // v2/presence/sub-key/{subKey}/channel/{channels}/heartbeat and .../leave
            path.size == 7 && path[0] == "v2" && path[1] == "presence" && path[2] == "sub-key" && path[4] == "channel" -> {
                checkSubscribeKey(path[3])
                synchronized(lock) {
                    when (path[6]) {
                        "heartbeat" -> seen(channels(path[5]), uuid, heartbeat)
                        "leave" -> channels(path[5]).forEach { present[it]?.remove(uuid) }
                        else -> throw notFound(exchange)
                    }
                }
                200 to presenceReply()
            }
            // v2/presence/sub_key/{subKey}/channel/{channel}: here-now of one channel
            path.size == 6 && path[0] == "v2" && path[1] == "presence" && path[2] == "sub_key" && path[4] == "channel" -> {
                checkSubscribeKey(path[3])
                val uuids = synchronized(lock) { here(path[5]) }
                200 to presenceReply().apply {
                    addProperty("occupancy", uuids.size)
                    add("uuids", JsonArray().apply { uuids.forEach { add(it) } })
                }
            }
            else -> throw notFound(exchange)
        }
    }

    /**
     * Timetoken 0 starts a subscription: the answer is the present timetoken and no messages. A
     * later timetoken gets the messages published on the channels after it, waiting up to
     * [holdMillis] for the first; the answer's timetoken is the one to ask from next.
     */
    private fun subscribe(subKey: String, channels: List<String>, timetoken: Long, uuid: String, heartbeat: Long): JsonObject =
        synchronized(lock) {
            seen(channels, uuid, heartbeat)
            channels.forEach { subscribed.getOrPut(it) { mutableSetOf() } += uuid }
            if (timetoken == 0L) return envelope(nextTimetoken(), listOf(), subKey)
            val until = System.currentTimeMillis() + holdMillis
            fun found() = published.filter { it.timetoken > timetoken && it.channel in channels }
            while (found().isEmpty() && !closed && System.currentTimeMillis() < until) lock.wait(maxOf(1, until - System.currentTimeMillis()))
            envelope(found().lastOrNull()?.timetoken ?: timetoken, found(), subKey)
        }

    private fun envelope(timetoken: Long, messages: List<Published>, subKey: String) = JsonObject().apply {
        add("t", region(timetoken))
        add("m", JsonArray().apply {
            messages.forEach { message ->
                add(JsonObject().apply {
                    addProperty("a", "1")
                    addProperty("f", 0)
                    addProperty("i", message.publisher)
                    add("p", region(message.timetoken))
                    addProperty("k", subKey)
                    addProperty("c", message.channel)
                    addProperty("b", message.channel)
                    add("d", message.payload)
                })
            }
        })
    }

    /**
     * Every timetoken carries region 1, and the tr parameter that a client echoes back is never
     * read, whereas PubNub assigns its own region codes and routes by them.
     */
    private fun region(timetoken: Long) = JsonObject().apply { addProperty("t", timetoken.toString()); addProperty("r", 1) }

    private fun presenceReply() = JsonObject().apply {
        addProperty("status", 200); addProperty("message", "OK"); addProperty("service", "Presence")
    }

    private fun nextTimetokenLocked() = synchronized(lock) { nextTimetoken() }

    private fun checkSubscribeKey(key: String): String =
        if (key == subscribeKey) key else throw Refused(400, JsonObject().apply {
            addProperty("status", 400); addProperty("message", "Invalid Subscribe Key"); addProperty("error", true)
            addProperty("service", "Access Manager")
        })

    private fun notFound(exchange: HttpExchange) = Refused(404, JsonObject().apply {
        addProperty("status", 404); addProperty("message", "No route ${exchange.requestMethod} ${exchange.requestURI.rawPath}")
        addProperty("error", true)
    })

    private class Refused(val status: Int, val body: JsonElement) : RuntimeException()
}
