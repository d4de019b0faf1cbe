/*
 * Converts images between the domain ImageFromApi and its Gson shape ImageFromApiMapping, handing
 * each version to ImageVersionMapper. Writing maps every version as is, while reading returns null
 * only when the id is missing and drops versions that cannot be rebuilt.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

class ImageFromApiMapper(private val imageVersionMapper: ImageVersionMapper) {

    fun toImageFromApiMapping(imageFromApi: ImageFromApi): ImageFromApiMapping {
        val nestedMapping = imageFromApi.versions.versions
                .map { (key, value) -> key to imageVersionMapper.toImageVersionMapping(value) }
                .toMap()
        return ImageFromApiMapping(imageFromApi.id, ImageFromApiMapping.NestedVersions(nestedMapping))
    }

    fun toImageFromApi(imageFromApiMapping: ImageFromApiMapping): ImageFromApi? {
        if (imageFromApiMapping.id == null) return null
        // A missing versions object yields an image with an empty version map rather than null.
        val nestedVersionsMapping = imageFromApiMapping.versions?.versions ?: mapOf()
        val versions = nestedVersionsMapping.mapNotNull { this.toVersionPair(it) }.toMap()
        return ImageFromApi(imageFromApiMapping.id, ImageVersions2(versions))
    }

    /**
     * Returns null for an entry with no key or value, or whose version lacks a required field, so
     * mapNotNull in toImageFromApi drops it.
     */
    fun toVersionPair(entry: Map.Entry<String, ImageVersionMapping?>): Pair<String, ImageVersion2>? {
        val key = entry.key
        val value = entry.value
        return if (key != null && value != null) {
            imageVersionMapper.toImageVersion(value)?.let { key to it }
        } else {
            null
        }
    }
}
