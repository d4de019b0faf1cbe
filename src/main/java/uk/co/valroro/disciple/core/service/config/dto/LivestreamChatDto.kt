/*
 * Exposes a heartbeat interval that is read-only outside the class and defaults to zero.
 */
package uk.co.valroro.disciple.core.service.config.dto

class LivestreamChatDto {
    var heartbeatInterval: Int = 0
        private set
}
