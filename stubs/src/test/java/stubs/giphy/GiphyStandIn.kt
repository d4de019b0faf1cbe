/*
 * A stand-in for Giphy, the gif service the gif picker searches (GiphyRemoteSource), for tests: the
 * JDK's HttpServer on 127.0.0.1 (a free port). It holds the gifs a test puts there and answers the
 * two calls the app makes, GET {url}/search?q=&offset=&api_key= (the gifs whose title has a word
 * starting with q) and GET {url}/trending?offset=&api_key= (all of them, newest first), in the JSON
 * shape of GiphySearchResultDto; it serves each gif's image at its address. The app reaches it
 * through ServerConfig.GIPHY_ENDPOINT_OVERRIDE = [url].
 */
package stubs.giphy

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class GiphyStandIn : Closeable {
    class Gif(val id: String, val title: String, val image: ByteArray, val imageUrl: String)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    val gifs = mutableListOf<Gif>()

    /** The gif endpoints' address, as GiphyRemoteSource.BASE_URL names Giphy's. */
    val url: String get() = "http://127.0.0.1:${http.address.port}/v1/gifs"

    init {
        http.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        http.start()
        running += this
    }

    /** A gif the service holds: its title is what a search finds it by. */
    fun add(title: String, image: ByteArray = PIXEL): Gif = synchronized(this) {
        val id = "gif${gifs.size + 1}-${http.address.port}"
        Gif(id, title, image, "http://127.0.0.1:${http.address.port}/media/$id.gif").also { gifs += it }
    }

    override fun close() {
        running -= this
        http.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val (status, type, body) = when {
            // api_key is never checked; Giphy refuses requests without a valid key.
            path == "/v1/gifs/search" -> {
                // Matches a word prefix, not Giphy's relevance search: q=ca finds "Happy Cat" but
                // not "Scab"; an empty q finds nothing.
                val term = (query["q"] ?: "").trim().lowercase()
                Triple(200, "application/json", page(gifs.filter { gif ->
                    term.isNotEmpty() && gif.title.lowercase().split(Regex("\\W+")).any { it.startsWith(term) } }, offset))
            }
            // Newest added first, not Giphy's popularity order.
            path == "/v1/gifs/trending" -> Triple(200, "application/json", page(gifs.reversed(), offset))
            path.startsWith("/media/") -> gifs.firstOrNull { path == "/media/${it.id}.gif" }
                ?.let { Triple(200, "image/gif", it.image) } ?: Triple(404, "text/plain", "No such gif".toByteArray())
            else -> Triple(404, "text/plain", "No route $path".toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** A page of 25 from [offset], each gif with its image in the sizes the app reads. */
    private fun page(found: List<Gif>, offset: Int): ByteArray = Gson().toJson(mapOf("data" to found.drop(offset).take(25).map { gif ->
        val image = mapOf("url" to gif.imageUrl, "width" to 1, "height" to 1, "size" to gif.image.size)
        // Each gif lacks Giphy's other fields, the body lacks its pagination and meta, and every
        // size is the same image reported as 1 by 1.
        mapOf("id" to gif.id, "url" to gif.imageUrl, "title" to gif.title,
            "images" to mapOf("original" to image, "fixed_height_downsampled" to image, "fixed_height_small_still" to image))
    })).toByteArray()

    companion object {
        /** A 1x1 gif. */
        val PIXEL: ByteArray = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")

        private val running = mutableListOf<GiphyStandIn>()

        /** The gif of this id that a running stand-in holds, as Giphy tells it to the app's server. */
        fun find(id: String): Gif? = synchronized(running) { running.firstNotNullOfOrNull { stand -> stand.gifs.firstOrNull { it.id == id } } }
    }
}
