/*
 * Wraps one non-null code string as an immutable data-class value.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MagicLinkParamDto(val code: String)
