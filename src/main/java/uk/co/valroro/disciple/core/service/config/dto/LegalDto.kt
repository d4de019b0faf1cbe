/*
 * Groups three nullable legal entries, each a version and optional URL, into one Serializable
 * value.
 */
package uk.co.valroro.disciple.core.service.config.dto

import java.io.Serializable

data class LegalDto(
    val privacyPolicy: LegalItemDto?,
    val termsConditions: LegalItemDto?,
    val onboarding: LegalItemDto?
) : Serializable
