/*
 * Carries an account update; every field defaults to null, so a caller can name only the ones it
 * sets, while onboardingCompleted defaults to true.
 */
package uk.co.valroro.disciple.core.service.account.dto

import org.joda.time.DateTime

data class UpdateAccountRequestDto(
		val bornAt: DateTime? = null,
		val sex: String? = null,
		val location: String? = null,
		val facebookToken: String? = null,
		val displayName: String? = null,
		val email: String? = null,
		var onboardingCompleted:Boolean=true
)
