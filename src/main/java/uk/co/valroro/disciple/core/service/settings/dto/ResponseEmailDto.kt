/*
 * Holds the single requiresConfirmation flag returned after an email change.
 */
package uk.co.valroro.disciple.core.service.settings.dto

class ResponseEmailDto(val requiresConfirmation: Boolean)
