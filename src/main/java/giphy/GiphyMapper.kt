/*
 * Converts search-response DTOs into repository models, walking from the response's data list to
 * each result, then to its URL set, then to three image renditions.
 */
package giphy

import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.giphy.model.GiphyImage
import uk.co.valroro.disciple.core.repository.giphy.model.GiphyUrlSet
import uk.co.valroro.disciple.core.service.giphy.dto.GifResultDto
import uk.co.valroro.disciple.core.service.giphy.dto.GiphyImageDto
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto
import uk.co.valroro.disciple.core.service.giphy.dto.GiphyUrlSetDto

object GiphyMapper {

    fun toGifResults(dto: GiphySearchResultDto): List<GifResult> {
        return dto.data.map { this.toGifResult(it) }
    }

    fun toGifResult(dto: GifResultDto): GifResult {
        return with(dto) {
            GifResult(
                id = id,
                url = url,
                images = toUrlSet(images)
            )
        }
    }

    /**
     * A null set yields null instead of failing, and each rendition is mapped separately, so one
     * missing image DTO leaves only that field null.
     */
    fun toUrlSet(dto: GiphyUrlSetDto?): GiphyUrlSet? {
        return dto?.run {
            GiphyUrlSet(
                original = toGiphyImage(original),
                fixed_height_downsampled = toGiphyImage(fixed_height_downsampled),
                fixed_height_small_still = toGiphyImage(fixed_height_small_still)
            )
        }
    }

    /**
     * The arguments are positional, so their order must match the GiphyImage constructor's
     * parameters: url, width, height, size, webp, mp4.
     */
    fun toGiphyImage(image: GiphyImageDto?): GiphyImage? {
        return image?.run {
            GiphyImage(
                url,
                width,
                height,
                size,
                webp,
                mp4
            )
        }
    }
}
