/*
 * Carries an optional publish key string, which stays null when none is supplied.
 */
package uk.co.valroro.disciple.core.service.pubnub.dto

data class PubnubKeyResponseDto(val pubnubPublishKey: String? = null)
