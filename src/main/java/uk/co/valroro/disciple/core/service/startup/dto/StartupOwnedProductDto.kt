/*
 * An owned product in the startup reply, with its total and available quantities.
 */
package uk.co.valroro.disciple.core.service.startup.dto

data class StartupOwnedProductDto(val product_name: String,
                                  val quantity: Int,
                                  val available_quantity: Int)
