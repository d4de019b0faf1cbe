/*
 * A stand-in for the app's REST server, for tests and the start: the search screen's look-ups
 * (members by name, the archive's files by name), the archive's files a test puts there, and the
 * products a member owns (none: nothing is sold here).
 */
package stubs.server

import java.time.Instant
import java.util.WeakHashMap

/** A file of the archive (an article unless told), at the address it is read from. */
class ArchiveFile(val id: Long, val name: String, val fileType: String, val url: String, val publishedAt: Instant)

private val archives = WeakHashMap<StandInServer, MutableList<ArchiveFile>>()

/** The archive's files. */
val StandInServer.files: MutableList<ArchiveFile> get() = archives.getOrPut(this) { mutableListOf() }

/** A file as the server's side stores one (a test's seed). */
fun StandInServer.addFile(name: String, fileType: String = "article"): ArchiveFile = synchronized(this) {
    val id = nextId()
    ArchiveFile(id, name, fileType, url + "files/$id", now()).also { files += it }
}

private fun StandInServer.fileJson(file: ArchiveFile) = json("id" to file.id, "name" to file.name, "file_type" to file.fileType,
    "file" to json("id" to file.id, "file_url" to file.url, "display_url" to file.url, "title" to file.name,
        "published_at" to file.publishedAt.iso(), "versions" to json()),
    "premium_only" to false, "has_nested_folders" to false, "view_type" to "", "product_name" to null, "content_tags" to array(listOf()),
    "published_at" to file.publishedAt.iso(), "display_url" to file.url, "downloadable" to false, "hide_names" to false)

/** Whether [name] has a word starting with [query] (any case); an empty query matches nothing. */
private fun matches(name: String, query: String) = query.isNotBlank() &&
    name.lowercase().split(Regex("\\W+")).any { it.startsWith(query.trim().lowercase()) }

fun StandInServer.searchRoutes() {
    route("GET", "/api/v1/accounts") { call ->
        val query = call.query("query") ?: ""
        call.page("users", members.filter { it != call.member && matches(it.displayName, query) }
            .sortedBy { it.displayName }.map { participant(it, call.member) })
    }
    route("GET", "/api/v2/files") { call ->
        val query = call.query("query") ?: ""
        call.page("files", files.filter { matches(it.name, query) }.sortedByDescending { it.publishedAt }.map { fileJson(it) })
    }
    route("GET", "/api/v1/purser/owned_products") { json("products" to array(listOf())) }
}
