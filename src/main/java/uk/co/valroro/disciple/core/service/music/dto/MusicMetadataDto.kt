/*
 * Mutable metadata for an archive item: several images, release and credit text, codes, duration,
 * and platform link URLs. Two flags, both false by default, govern how links appear and whether
 * they can be shared.
 */
package uk.co.valroro.disciple.core.service.music.dto

class MusicMetadataDto {
    var thumbnail: MusicArchiveImageDto? = null
    var secondaryImage: MusicArchiveImageDto? = null
    var coverImage: MusicArchiveImageDto? = null
    var type: String? = null
    var releaseDate: String? = null
    /**
     * A nullable array, so null and empty are separate states.
     */
    var artwork: Array<MusicArchiveImageDto>? = null
    var title: String? = null
    var artistsNames: Array<String>? = null
    var credits: String? = null
    var copyright: String? = null
    var upc: String? = null
    var isrc: String? = null
    var description: String? = null
    var duration: Int? = null
    var androidLinkUrl: String? = null
    var androidSpotifyUrl: String? = null
    var androidAppleMusicUrl: String? = null
    var linksAppearNative: Boolean = false
    var linksShareable: Boolean = false
}
