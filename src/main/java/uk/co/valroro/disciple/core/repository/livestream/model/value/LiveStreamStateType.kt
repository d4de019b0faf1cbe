/*
 * Lists three live stream states, OFF, STANDBY and LIVE, in declaration order.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

enum class LiveStreamStateType {
    OFF,
    STANDBY,
    LIVE
}
