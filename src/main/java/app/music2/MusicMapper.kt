/*
 * Converts music archive DTOs into a MusicAlbum and its image and metadata value types. toAlbum
 * maps the item's file to a PostImage and its metadata to Metadata2, which in turn map their
 * nested images, so one call walks the whole DTO tree. Null inputs map to null instead of failing,
 * except in convertArchiveItem, and missing image-version fields get empty-string or zero
 * defaults.
 */
package app.music2

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveImageDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemDto
import uk.co.valroro.disciple.core.service.music.dto.MusicImageVersionDto
import uk.co.valroro.disciple.core.service.music.dto.MusicMetadataDto

internal class MusicMapper {
    companion object Factory {
        /**
         * The numeric id becomes a string; a null item yields null.
         */
        fun toAlbum(archiveItemDto: MusicArchiveItemDto?): MusicAlbum? = archiveItemDto?.run {
            MusicAlbum(
                id = id.toString(),
                name = name,
                fileType = fileType,
                postImage = toPostImage(file),
                metadata = toMetadata(meta),
                isPremiumOnly = premiumOnly
            )
        }

        /**
         * A non-null item always maps to an album, so the !! only narrows the return type.
         */
        fun convertArchiveItem(archiveItemDto: MusicArchiveItemDto): MusicAlbum = toAlbum(archiveItemDto)!!

        /**
         * Each versions entry keeps its key, and its value goes through toImageVersion.
         */
        private fun toImageFromApi(image: MusicArchiveImageDto): ImageFromApi = ImageFromApi(image.id.toString(),
            ImageVersions2(image.versions.map { toVersionEntry((it)) }.toMap())
        )

        fun toVersionEntry(entry: Map.Entry<String, MusicImageVersionDto>): Pair<String, ImageVersion2> =
            entry.key to toImageVersion(entry.value)

        /**
         * Missing fields become empty strings or 0, so the result carries no nulls.
         */
        fun toImageVersion(value: MusicImageVersionDto): ImageVersion2 =
            ImageVersion2(
                baseUrl = value.baseUrl ?: "",
                thumbnailUrl = value.thumbnailUrl ?: "",
                extension = value.extension ?: "",
                mimeType = value.mimeType ?: "",
                width = value.width ?: 0,
                height = value.height ?: 0
            )

        private fun toMetadata(optMeta: MusicMetadataDto?): Metadata2? = optMeta?.run {
            Metadata2(title, description, upc, isrc, artistsNames, releaseDate, copyright, type, credits,
                toPostImage(coverImage), toPostImage(secondaryImage), toPostImage(thumbnail), toPostImages(artwork), duration,
                androidSpotifyUrl, androidAppleMusicUrl, androidLinkUrl, linksAppearNative, linksShareable
            )
        }

        private fun toPostImage(optPostImage: MusicArchiveImageDto?): PostImage? = optPostImage?.let {
            // Recurses into the image's own nested image, so a chain of nested images maps to an
            // equal chain of PostImages, ending where image is null.
            PostImage(it.id, it.hidePublishedDate, toImageFromApi(it), it.fileUrl, it.duration, toPostImage(it.image),
                it.title, it.summary, it.publishedAt, it.displayUrl, it.checkForAd)
        }

        private fun toPostImages(file: Array<MusicArchiveImageDto>?): Array<PostImage>? = file?.let {
            // toPostImage never returns null for a non-null element, so the output array has the
            // same length as the input.
            it.mapNotNull { dto: MusicArchiveImageDto -> toPostImage(dto) }.toTypedArray()
        }
    }
}
