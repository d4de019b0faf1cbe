/*
 * Extension properties that only forward to MusicAlbum members, giving album rows one set of
 * names.
 */
package app.music.albums

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/** The album rows' names for the album's fields: its title, a title its metadata sets, art, date and type. */
val MusicAlbum.title: String? get() = name

/**
 * Null when metadata is null.
 */
val MusicAlbum.customTitle: String? get() = metadata?.title

val MusicAlbum.imageVersions get() = versions

val MusicAlbum.dateText: String get() = formattedReleaseDate

val MusicAlbum.mediaType get() = fileType2
