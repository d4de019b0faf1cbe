/*
 * Holds a single session id, nullable and mutable, that starts as null.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

/**
 * The chat session that the server opened for a live stream; its id goes with each heartbeat.
 */
class ChatSessionDto {
    var id: Long? = null
}
