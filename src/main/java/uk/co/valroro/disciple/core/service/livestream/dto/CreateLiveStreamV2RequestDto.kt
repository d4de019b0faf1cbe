/*
 * Request body for creating a livestream: type defaults to bambuser, and groupKey has no default
 * and may be null.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

class CreateLiveStreamV2RequestDto(
    val type: LiveStreamDtoTypes = LiveStreamDtoTypes.bambuser,
    val groupKey: String?
)
