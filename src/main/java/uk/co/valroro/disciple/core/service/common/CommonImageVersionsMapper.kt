/*
 * Turns a CommonImageVersionsDto into an ImageFromApi by handing the whole conversion to
 * ImageVersionMapper.toImage; the class itself holds no state.
 */
package uk.co.valroro.disciple.core.service.common

import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

class CommonImageVersionsMapper {
    fun map(dto: CommonImageVersionsDto): ImageFromApi {
        return ImageVersionMapper.toImage(dto)
    }
}
