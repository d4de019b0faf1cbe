/*
 * Lists three live-stream states: OFF, STANDBY and LIVE.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

enum class LiveStreamStateDto {
    OFF,
    STANDBY,
    LIVE
}
