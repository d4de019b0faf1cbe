/*
 * Declares an empty response type with no properties or members.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

class PurchaseResponseDto
