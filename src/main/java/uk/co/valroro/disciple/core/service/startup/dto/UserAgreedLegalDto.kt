/*
 * Records the privacy-policy and terms versions a user agreed to; only termsConditionsVersion can
 * be reassigned.
 */
package uk.co.valroro.disciple.core.service.startup.dto

data class UserAgreedLegalDto(val privacyPolicyVersion: Int,
                              var termsConditionsVersion: Int)
