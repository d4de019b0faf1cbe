/*
 * Converts event DTOs into Event2 entities and RSVP statuses into request DTOs. An event without
 * an id maps to null, and every other missing field gets a default. Images and buttons go through
 * the injected mappers, with null entries removed first and buttons without an id dropped.
 */
package app.event

import event.list.RsvpStatus
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsMapper
import uk.co.valroro.disciple.core.service.events.dto.EventDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventTypeDto
import uk.co.valroro.disciple.core.service.events.dto.RsvpValue

class EventMapper(
    private val commonImageVersionsMapper: CommonImageVersionsMapper,
    private val eventButtonMapper: EventButtonMapper
) {
    /**
     * Matches by constant name, so every RsvpStatus name must also exist in RsvpValue, otherwise
     * valueOf throws IllegalArgumentException.
     */
    fun toRsvpRequest(eventRsvp: RsvpStatus): EventRsvpRequestDto =
        EventRsvpRequestDto(value = RsvpValue.valueOf(eventRsvp.name))

    fun toEvent(dto: EventDto): Event2? =
        dto.id
            ?.let {
                // A missing start time falls back to the current moment, so such an event appears
                // to happen at mapping time.
                Event2(
                    id = it,
                    location = dto.location ?: "",
                    title = dto.title ?: "",
                    venue = dto.venue ?: "",
                    at = dto.at ?: DateTime.now(),
                    hasTime = dto.hasTime ?: false,
                    description = dto.description ?: "",
                    ticketUrl = dto.ticketUrl ?: "",
                    eventType = dto.eventType ?: EventTypeDto.OTHER,
                    images = (dto.images ?: emptyList()).filterNotNull().map { commonImageVersionsMapper.map(it) },
                    buttons = (dto.buttons ?: emptyList()).filterNotNull().mapNotNull { eventButtonMapper.toButton(it) },
                    rsvpable = dto.rsvpable ?: false
                )
            }



}
