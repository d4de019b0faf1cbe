/*
 * Carries one non-null email address as an immutable data-class value.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class PasswordResetParamDto(val email: String)
