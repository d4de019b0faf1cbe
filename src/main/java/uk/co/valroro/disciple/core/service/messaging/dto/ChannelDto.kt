/*
 * Lists the named channel kinds as a fixed set of enum constants.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

enum class ChannelDto {
    CONTROL,
    CONTROL_V2,
    CHAT,
    PRESENCE,
    LIVESTREAM,
    PREVIEW_CARD,
    UPDATES,
    POST_UPLOADED
}
