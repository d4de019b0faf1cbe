/*
 * Carries the id of a single Android product, with a default value.
 */
package uk.co.valroro.disciple.core.service.subscription.dto

data class AndroidProduct(val productId: String = "")
