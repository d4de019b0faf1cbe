/*
 * Enumerates exactly two livestream states, standby and live, in that order.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

enum class LiveStreamStatus { standby, live }
