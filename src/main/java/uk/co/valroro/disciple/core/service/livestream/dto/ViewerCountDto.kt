/*
 * Carries a single viewer count as a Long in an immutable data class.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class ViewerCountDto(val count: Long)
