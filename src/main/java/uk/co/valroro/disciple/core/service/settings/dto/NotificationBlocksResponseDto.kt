/*
 * Wraps the block flags returned when notification blocks are retrieved.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class NotificationBlocksResponseDto(val notificationBlocks: NotificationBlocksDto)
