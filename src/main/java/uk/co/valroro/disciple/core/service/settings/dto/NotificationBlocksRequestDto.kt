/*
 * Wraps the block flags as the body sent when notification blocks are updated.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class NotificationBlocksRequestDto(val notificationBlocks: NotificationBlocksDto)
