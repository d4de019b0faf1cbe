/*
 * Holds one non-null email address as an immutable value with data-class equality.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class EmailParamDto(val email: String)
