/*
 * A stand-in for the app's REST server, for tests and the start: link previews. POST
 * /api/v2/external_links?url= reads the linked page after answering, as the server's worker does,
 * takes its Open Graph tags (og:title, og:description, og:image, og:site_name; the <title> when it
 * has no og:title) and sends the preview over PubNub (the PubNub stand-in) on the channel the app
 * listens on for that address: the configuration's PubNub prefix, "external_link_requests." and the
 * address's MD5, with no link when the page cannot be read. A post made with that address
 * as its external_link_url carries that preview.
 */
package stubs.server

import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlin.concurrent.thread

/** The page at [url] as a link preview, or null when it cannot be read. */
private fun readPage(url: String): Link? = runCatching {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    if (connection.responseCode != 200) return null
    val html = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    val tags = Regex("<meta\\s+(?:property|name)=\"(og:[a-z_]+)\"\\s+content=\"([^\"]*)\"", RegexOption.IGNORE_CASE)
        .findAll(html).associate { it.groupValues[1].lowercase() to it.groupValues[2] }
    val title = tags["og:title"] ?: Regex("<title>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)
    Link(url, title ?: URL(url).host, tags["og:description"] ?: "", tags["og:image"])
}.getOrNull()

private fun md5(text: String): String = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

fun StandInServer.linkRoutes() {
    route("POST", "/api/v2/external_links") { call ->
        val url = call.query("url")?.takeIf { it.isNotBlank() } ?: invalid("A link needs a url")
        thread(isDaemon = true) {
            val link = readPage(url)
            synchronized(this) { link?.let { linkPreviews[url] = it } }
            pubnub.publish(PUBNUB_PREFIX + "external_link_requests." + md5(url), json("external_link" to link?.let { linkJson(it) }))
        }
        json()
    }
}

/** A link as the app's ExternalLinkDto and the preview card read it. */
fun StandInServer.linkJson(link: Link) = json("canonical_url" to link.url, "og_metadata" to json("og:url" to link.url,
    "og:type" to "website", "og:image" to link.imageUrl, "og:title" to link.title, "og:site_name" to URL(link.url).host,
    "og:description" to link.description))
