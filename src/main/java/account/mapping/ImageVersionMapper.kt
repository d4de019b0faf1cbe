/*
 * Converts single image versions between ImageVersion2 and its Gson shape ImageVersionMapping.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2

class ImageVersionMapper {

    fun toImageVersionMapping(imageVersion2: ImageVersion2): ImageVersionMapping = ImageVersionMapping(
            imageVersion2.baseUrl,
            imageVersion2.thumbnailUrl,
            imageVersion2.extension,
            imageVersion2.mimeType,
            imageVersion2.width,
            imageVersion2.height
    )

    /**
     * Requires baseUrl, thumbnailUrl, extension and mimeType and returns null if any is missing;
     * width and height fall back to 0, so a version with all four strings but no width becomes an
     * ImageVersion2 with width 0.
     */
    fun toImageVersion(imageVersionMapping: ImageVersionMapping): ImageVersion2? {
        val baseUrl = imageVersionMapping.baseUrl ?: return null
        val thumbnail = imageVersionMapping.thumbnailUrl ?: return null
        val extension = imageVersionMapping.extension ?: return null
        val mimeType = imageVersionMapping.mimeType ?: return null
        return ImageVersion2(baseUrl, thumbnail, extension, mimeType,
                imageVersionMapping.width ?: 0,
                imageVersionMapping.height ?: 0
        )
    }

}
