/*
 * Converts archive DTOs from the service layer into kernel and repository models. toArchiveItem
 * maps one item: it sends the file to toPostImage and the meta to toMetadata. toMetadata in turn
 * sends the cover, secondary, thumbnail and artwork images through toPostImage and toPostImages.
 * Each PostImage gets its versions from toImageFromApi, which builds ImageVersion2 values through
 * toImageVersion and createImageVersion. The object keeps no state, so calls may happen in any
 * order.
 */
package archive.mapping

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveImageDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveImageVersionDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveItemDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveMetadataDto

object ArchiveMapper {
    fun toImageVersion(entry: Map.Entry<String, ArchiveImageVersionDto>): Pair<String, ImageVersion2> {
        return Pair(entry.key, createImageVersion(entry.value))
    }

    /**
     * Missing strings become empty strings and a missing width or height becomes 0, so a version
     * with no data gives four empty strings and a size of 0 by 0.
     */
    fun createImageVersion(value: ArchiveImageVersionDto): ImageVersion2 {
        val imageVersion =
            ImageVersion2(
                value.baseUrl ?: "",
                value.thumbnailUrl ?: "",
                value.extension ?: "",
                value.mimeType ?: "",
                value.width ?: 0,
                value.height ?: 0
            )

        return imageVersion
    }

    /**
     * Only one level of fallback happens: if the nested image also has no versions, its empty map
     * is used as it is. The id comes from whichever DTO was chosen, so after a fallback the result
     * carries the nested image's id.
     */
    fun toImageFromApi(archiveImageDto: ArchiveImageDto): ImageFromApi {
        // Fall back to the nested image when this one carries no versions
        val newArchiveImageDto = if (archiveImageDto.versions.isEmpty() && archiveImageDto.image != null) {
            archiveImageDto.image!!
        } else {
            archiveImageDto
        }

        return ImageFromApi(newArchiveImageDto.id.toString(), ImageVersions2(
            newArchiveImageDto.versions.entries.map { toImageVersion(it) }.associate { it.first to it.second })
        )
    }

    /**
     * A null input gives null; otherwise the fields are copied across and the three single images
     * and the artwork array go through the PostImage mappers.
     */
    fun toMetadata(optMeta: ArchiveMetadataDto?): Metadata2? {
        val meta = optMeta

        return if (meta == null) {
            null
        } else {
            Metadata2(
                meta.title,
                meta.description,
                meta.upc,
                meta.isrc,
                meta.artistsNames,
                meta.releaseDate,
                meta.copyright,
                meta.type,
                meta.credits,
                toPostImage(meta.coverImage), toPostImage(meta.secondaryImage), toPostImage(meta.thumbnail),
                toPostImages(meta.artwork),
                meta.duration,
                meta.androidSpotifyUrl,
                meta.androidAppleMusicUrl,
                meta.androidLinkUrl,
                meta.linksAppearNative,
                meta.linksShareable
            )
        }
    }


    /**
     * Recurses down the image chain: the nested image is mapped by this same method, and the
     * recursion ends when a nested image is null. The same DTO also feeds toImageFromApi, so a
     * nested image can supply both the versions and the image field.
     */
    fun toPostImage(optPostImage: ArchiveImageDto?): PostImage? {

        optPostImage.let {
            if (it == null) {
                return null
            } else {
                return PostImage(
                    it.id,
                    hidePublishedDate = it.hidePublishedDate,
                    imageFromApi = toImageFromApi(it),
                    fileUrl = it.fileUrl,
                    duration = it.duration,
                    image = toPostImage(it.image),
                    title = it.title,
                    summary = it.summary,
                    publishedAt = it.publishedAt,
                    displayUrl = it.displayUrl,
                    checkForAd = it.checkForAd
                )
            }
        }
    }

    /**
     * A null name becomes an empty string, and the file type and view type are looked up by name;
     * the two false flags and the null argument are fixed values, not read from the DTO.
     */
    fun toArchiveItem(archiveItemDto: ArchiveItemDto): ArchiveItem {
        return ArchiveItem(
            archiveItemDto.id.toString(),
            archiveItemDto.name ?: "",
            ArchiveItemType.getByName(archiveItemDto.fileType),
            toPostImage(archiveItemDto.file),
            toMetadata(archiveItemDto.meta),
            archiveItemDto.premiumOnly,
            archiveItemDto.hasNestedFolders,
            ArchiveViewType.getByName(archiveItemDto.viewType),
            archiveItemDto.productName,
            archiveItemDto.contentTags,
            archiveItemDto.publishedAt,
            archiveItemDto.displayUrl,
            false,
            false,
            archiveItemDto.downloadable,
            null,
            archiveItemDto.hideNames
        )
    }

    /**
     * Converts each element in order; toPostImage returns null only for null input, so the output
     * has one PostImage per input element.
     */
    fun toPostImages(file: Array<ArchiveImageDto>): Array<PostImage> {
        return file.map { toPostImage(it) }.mapNotNull { it }.toTypedArray()
    }
}
