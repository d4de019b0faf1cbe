/*
 * Getter-style functions over track and album properties, for callers using Java accessor names;
 * each returns its property unchanged.
 */
package playback

import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

fun MusicAlbumTrack.getTrackUrl(): String = trackUrl

fun MusicAlbumTrack.getTrack(): MusicAlbum = track

fun MusicAlbumTrack.getAlbum(): MusicAlbum = album

fun MusicAlbum.getImage(): PostImage? = postImage
