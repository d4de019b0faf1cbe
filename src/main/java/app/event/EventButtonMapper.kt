/*
 * Converts an event button DTO into an EventButton entity, filling a missing title or url with
 * empty strings and missing flags with false.
 */
package app.event

import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import uk.co.valroro.disciple.core.service.events.dto.EventButtonDto

class EventButtonMapper {

    /**
     * A null id yields null, which EventMapper drops through mapNotNull.
     */
    fun toButton(dto: EventButtonDto): EventButton? = dto.id?.toString()
        ?.let {
            EventButton(
                id = it,
                title = dto.title ?: "",
                url = dto.url ?: "",
                isPremiumOnly = dto.premiumOnly ?: false,
                isSecret = dto.secret ?: false
            )
        }

}
