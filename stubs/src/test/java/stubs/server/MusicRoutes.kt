/*
 * A stand-in for the app's REST server, for tests and the start: the community's music, albums by
 * release type (exclusive, album, ep, single) and each album's tracks, whose audio it serves under
 * media/. A fresh community has none; its managers add them (here: addAlbum, addTrack).
 */
package stubs.server

import java.util.WeakHashMap

class MusicAlbum(val id: Long, val name: String, val releaseType: String, val copyright: String) {
    val tracks = mutableListOf<MusicTrack>()
    var premiumOnly = false // whether only subscribers may open it
}

/** A track of an album; its audio is at [url], [duration] seconds long (its meta tells it in milliseconds, as the app reads it). */
class MusicTrack(val id: Long, val title: String, val duration: Int, val url: String)

private val albums = WeakHashMap<StandInServer, MutableList<MusicAlbum>>()

/** The community's albums. */
val StandInServer.musicAlbums: MutableList<MusicAlbum> get() = albums.getOrPut(this) { mutableListOf() }

/** A new album, as a manager of the community adds one on the server's side. */
fun StandInServer.addAlbum(name: String, releaseType: String = "album", copyright: String = ""): MusicAlbum =
    synchronized(this) { MusicAlbum(nextId(), name, releaseType, copyright).also { musicAlbums += it } }

/** A new track at the end of [album], with a few bytes of audio served at its address. */
fun StandInServer.addTrack(album: MusicAlbum, title: String, duration: Int = 180): MusicTrack = synchronized(this) {
    val id = nextId()
    media["/media/tracks/$id.mp3"] = ByteArray(16)
    MusicTrack(id, title, duration, url + "media/tracks/$id.mp3").also { album.tracks += it }
}

private fun StandInServer.albumJson(album: MusicAlbum) = json("id" to album.id, "name" to album.name, "file_type" to "music_album",
    "premium_only" to album.premiumOnly, "has_nested_folders" to false, "content_tags" to array(listOf()),
    "meta" to json("type" to album.releaseType, "copyright" to album.copyright, "release_date" to "2020-03-15",
        "duration" to album.tracks.sumOf { it.duration } * 1000))

private fun StandInServer.trackJson(track: MusicTrack) = json("id" to track.id, "name" to track.title, "file_type" to "audio",
    "premium_only" to false, "file" to json("id" to track.id, "file_url" to track.url, "title" to track.title, "duration" to track.duration),
    "meta" to json("title" to track.title, "duration" to track.duration * 1000))

fun StandInServer.musicRoutes() {
    route("GET", "/api/v1/music_albums") { call ->
        val type = call.query("album_type") ?: invalid("album_type is needed")
        call.page("albums", musicAlbums.filter { it.releaseType == type }.map { albumJson(it) })
    }
    route("GET", "/api/v1/music_albums/{id}") { call ->
        json("album" to albumJson(musicAlbums.firstOrNull { it.id.toString() == call.param("id") } ?: notFound("album")))
    }
    route("GET", "/api/v1/music_albums/{music_album_id}/tracks") { call ->
        val album = musicAlbums.firstOrNull { it.id.toString() == call.param("music_album_id") } ?: notFound("album")
        json("tracks" to array(album.tracks.map { trackJson(it) }))
    }
}
