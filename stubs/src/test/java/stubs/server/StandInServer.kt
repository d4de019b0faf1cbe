/*
 * A stand-in for the app's REST server, for tests and the start: the JDK's HttpServer on
 * 127.0.0.1 (a free port) with in-memory state. It serves the routes the app's jobs call (one file
 * per area: AccountRoutes, ConfigurationRoutes, WallRoutes, GroupRoutes, PeopleRoutes, MessagingRoutes,
 * EventRoutes, ActivityRoutes, UploadRoutes, LinkRoutes, SearchRoutes, MusicRoutes, ArchiveRoutes,
 * WebPageRoutes, LiveStreamRoutes, VideoRoutes, AnalyticsRoutes,
 * SocialRoutes), in the JSON shapes of the
 * app's DTOs (snake_case keys), and answers any other route with 404. Beside it run the S3 stand-in
 * (stubs/s3/S3StandIn) that uploads go to and the PubNub stand-in (stubs/pubnub/PubNubStandIn) that
 * it sends link previews on.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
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
import java.net.URLEncoder
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.UUID
import stubs.pubnub.PubNubStandIn
import stubs.s3.S3StandIn

/**
 * A fresh community: its owner (the signed-in member of the start) and nothing else. Tests reach
 * it through [url], as the app does through ServerConfig.SERVER_ENDPOINT_OVERRIDE.
 */
class StandInServer : Closeable {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val routes = mutableListOf<Route>()
    private var lastId = 0L
    private var lastTime = Instant.EPOCH

    val walls = listOf("artist", "fans")
    val members = mutableListOf<Member>()
    val sessions = mutableMapOf<String, Session>()
    val posts = mutableListOf<Post>()
    val comments = mutableListOf<Comment>()
    val conversations = mutableListOf<Conversation>()
    val events = mutableListOf<Event>()
    val groups = mutableListOf<Group>()
    val deviceTokens = mutableListOf<DeviceToken>()
    val customUserFields = mutableListOf<CustomField>()
    val mailingLists = mutableListOf<MailingList>()
    val friendRequests = mutableListOf<FriendRequest>()
    val friendships = mutableListOf<Friendship>()
    /** The oldest app version the community supports (the configuration's min_supported_version). */
    var minSupportedAndroidVersion = "0"
    /** Whether members sign in with a code the server emails them (the configuration's login_using_magic_links). */
    var magicLinkSignIn = false
    /** The subscriptions the community sells for its premium content, each one's name to its Play subscription id (none: subscriptions off). */
    val subscriptionPlans = mutableMapOf<String, String>()
    var pubnubPublishKey = "pub-c-" + UUID.randomUUID()
    /** PubNub's stand-in beside this server: the app reaches it through ServerConfig.PUBNUB_ENDPOINT_OVERRIDE. */
    val pubnub = PubNubStandIn { pubnubPublishKey }
    val s3 = S3StandIn()
    val linkPreviews = mutableMapOf<String, Link>()
    /** Files it serves as they are (the small images it holds), by their path. */
    val media = mutableMapOf<String, ByteArray>()
    /** When it last answered the app (ms): the app has settled once it has asked nothing for a while. */
    @Volatile var lastAnswered = 0L

    val url: String get() = "http://127.0.0.1:${http.address.port}/"
    val owner: Member get() = members.first()

    init {
        members += Member(nextId(), OWNER_EMAIL, OWNER_PASSWORD, "Community Owner", "artist", now())
        accountRoutes()
        configurationRoutes()
        wallRoutes()
        groupRoutes()
        peopleRoutes()
        messagingRoutes()
        eventRoutes()
        activityRoutes()
        uploadRoutes()
        linkRoutes()
        searchRoutes()
        musicRoutes()
        archiveRoutes()
        webPages()
        liveStreamRoutes()
        videoRoutes()
        analyticsRoutes()
        socialRoutes()
        http.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        http.start()
    }

    override fun close() {
        stopTellingStreams()
        http.stop(0)
        pubnub.close()
        s3.close()
    }

    fun nextId(): Long = ++lastId

    /** The server's clock: strictly increasing, in milliseconds, so stored times order what was stored. */
    fun now(): Instant {
        val time = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        lastTime = if (time.isAfter(lastTime)) time else lastTime.plusMillis(1)
        return lastTime
    }

    /** A new session of [member], as a sign-in or a refresh opens it. */
    fun openSession(member: Member): Session =
        Session(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString(), member)
            .also { sessions[it.secretId] = it }

    /** Every open session's secret runs out, as time does on the real server; refresh tokens stay good. */
    fun expireSessions() = sessions.values.forEach { it.expired = true }

    fun route(method: String, path: String, signedIn: Boolean = true, handler: (Call) -> JsonElement) {
        routes += Route(method, path.trim('/').split('/'), signedIn, handler)
    }

    fun json(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (key, value) -> add(key, if (value is JsonElement) value else gson.toJsonTree(value)) }
    }

    fun array(items: List<JsonElement>): JsonArray = JsonArray().apply { items.forEach { add(it) } }

    private fun answer(exchange: HttpExchange) {
        media[exchange.requestURI.rawPath]?.let { bytes ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val (status, body) = try {
            200 to handle(exchange)
        } catch (e: Status) {
            e.code to json("errors" to mapOf(e.field to e.message))
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        lastAnswered = System.currentTimeMillis()
    }

    private fun handle(exchange: HttpExchange): JsonElement {
        val segments = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val method = exchange.requestMethod
        for (route in routes) {
            val params = route.match(method, segments) ?: continue
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A form's fields (the app's @FormUrlEncoded calls) are read as a JSON object's.
            val form = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val call = Call(this, exchange.requestURI.rawPath, params, query(exchange.requestURI.rawQuery),
                if (text.isBlank()) null else if (form) json(*query(text).map { it.key to it.value.last() }.toTypedArray()) else JsonParser.parseString(text))
            if (route.signedIn) {
                val session = sessions[exchange.requestHeaders.getFirst("X-Secret-Id") ?: ""]
                if (session == null || session.expired || session.secret != exchange.requestHeaders.getFirst("X-Secret")) {
                    throw Status(403, "Not signed in")
                }
                call.session = session
            }
            return route.handler(call)
        }
        throw Status(404, "No route $method /${segments.joinToString("/")}")
    }

    private fun query(raw: String?): Map<String, List<String>> = (raw ?: "").split('&').filter { it.isNotEmpty() }
        .map { it.substringBefore('=') to it.substringAfter('=', "") }
        .groupBy({ URLDecoder.decode(it.first, "UTF-8") }, { URLDecoder.decode(it.second, "UTF-8") })

    class Route(val method: String, val segments: List<String>, val signedIn: Boolean, val handler: (Call) -> JsonElement) {
        fun match(method: String, path: List<String>): Map<String, String>? {
            if (method != this.method || path.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            segments.zip(path).forEach { (segment, value) ->
                if (segment.startsWith("{")) params[segment.trim('{', '}')] = value
                else if (segment != value) return null
            }
            return params
        }
    }

    /** An answer other than 200, with the reason (by the field it concerns, as errors read: {"errors": {field: reason}}). */
    class Status(val code: Int, message: String, val field: String = "base") : RuntimeException(message)

    companion object {
        const val OWNER_EMAIL = "owner@community.test"
        const val OWNER_PASSWORD = "owner-password"
    }
}

/** One request: its path parameters, query, JSON body and (on signed-in routes) session. */
class Call(val server: StandInServer, val path: String, val params: Map<String, String>,
           val query: Map<String, List<String>>, val body: JsonElement?) {
    lateinit var session: Session
    val member: Member get() = session.member

    fun param(name: String): String = params.getValue(name)
    fun query(name: String): String? = query[name]?.lastOrNull()
    fun field(name: String): JsonElement? = (body as? JsonObject)?.get(name)?.takeUnless { it.isJsonNull }
    fun string(name: String): String? = field(name)?.asString

    /** The page that the `page` query asks for, with the meta the app's *MetaDto read: first, next, counts. */
    fun page(key: String, items: List<JsonElement>, perPage: Int = 20): JsonObject {
        val page = query("page")?.toIntOrNull() ?: 1
        val pages = maxOf(1, (items.size + perPage - 1) / perPage)
        return server.json(key to server.array(items.drop((page - 1) * perPage).take(perPage)),
            "meta" to server.json("first" to link(1), "next" to if (page < pages) link(page + 1) else null,
                "total_count" to items.size, "total_pages" to pages))
    }

    private fun link(page: Int): String = server.url.trimEnd('/') + path + "?" +
        (query.filterKeys { it != "page" }.flatMap { (key, values) -> values.map { key to it } } + ("page" to "$page"))
            .joinToString("&") { (key, value) -> URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") }
}

fun Instant.iso(): String = toString()

fun parseTime(text: String): Instant = OffsetDateTime.parse(text).toInstant()

fun notFound(what: String): Nothing = throw StandInServer.Status(404, "No such $what")

fun invalid(why: String): Nothing = throw StandInServer.Status(422, why)
