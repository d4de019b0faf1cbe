/*
 * Wraps exactly one non-null AccountDto under the property user.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AccountResponseDto(
  val user: AccountDto
)
