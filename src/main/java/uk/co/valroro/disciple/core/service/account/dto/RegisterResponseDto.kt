/*
 * Wraps the account returned from a registration call in a single user field.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class RegisterResponseDto(val user: AccountDto)
