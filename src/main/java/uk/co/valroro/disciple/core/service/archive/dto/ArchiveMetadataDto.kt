/*
 * Carries descriptive metadata for one archive entry: text details, release identifiers, images,
 * duration and link settings.
 */
package uk.co.valroro.disciple.core.service.archive.dto

/**
 * Every property has a default, so the class can be built with no arguments; strings, images and
 * duration start null, arrays start empty, and both link flags start false. Because some
 * properties are arrays, the generated equals and hashCode compare those arrays by reference.
 */
data class ArchiveMetadataDto(
        var title: String? = null,
        var description: String? = null,
        var upc: String? = null,
        var isrc: String? = null,
        var artistsNames: Array<String> = arrayOf(),
        var releaseDate: String? = null,
        var copyright: String? = null,
        var type: String? = null,
        var credits: String? = null,
        var coverImage: ArchiveImageDto? = null,
        var secondaryImage: ArchiveImageDto? = null,
        var thumbnail: ArchiveImageDto? = null,
        var artwork: Array<ArchiveImageDto> = emptyArray(),
        var duration: Int? = null,
        var androidSpotifyUrl: String? = null,
        var androidAppleMusicUrl: String? = null,
        var androidLinkUrl: String? = null,
        var linksAppearNative: Boolean = false,
        var linksShareable: Boolean = false
)
