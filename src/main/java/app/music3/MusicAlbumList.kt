/*
 * A holder for a replaceable list of music albums, empty by default.
 */
package app.music3

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class MusicAlbumList(musicAlbums: List<MusicAlbum> = mutableListOf()) {

    var albums: List<MusicAlbum> = musicAlbums

}
