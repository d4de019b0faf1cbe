package app.image2

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.common.CommonImageVersionDto
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

object ImageVersionMapper {
    fun toImage(it: CommonImageVersionsDto): ImageFromApi = ImageFromApi(
        id = it.id.toString(),
        versions = ImageVersions2(it.versions.toImageVersions())
    )

    fun toImageVersions(versions: Map<String, CommonImageVersionDto?>?) = versions.toImageVersions()

    /**
     * Entries whose key or value is null are dropped rather than defaulted, so a null or empty map
     * yields an empty ImageVersions2.
     */
    @JvmName("toImageVersionMap")
    private fun Map<String, CommonImageVersionDto?>?.toImageVersions() =
        (this ?: emptyMap()).mapNotNull { (key, value) ->
            if (key == null || value == null) null
            else Pair(key, value.toImageVersion())
        }.toMap()

    /**
     * Missing strings become "" and missing sizes 0, so callers must treat 0 by 0 as an unknown
     * size.
     */
    private fun CommonImageVersionDto.toImageVersion() = ImageVersion2(
        baseUrl = baseUrl ?: "",
        thumbnailUrl = thumbnailUrl ?: "",
        extension = extension ?: "",
        mimeType = mimeType ?: "",
        width = width ?: 0,
        height = height ?: 0
    )
}
