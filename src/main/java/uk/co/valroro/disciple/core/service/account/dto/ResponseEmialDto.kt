/*
 * Holds one flag from an email response telling whether confirmation is required.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class ResponseEmialDto(val requiresConfirmation:Boolean)
