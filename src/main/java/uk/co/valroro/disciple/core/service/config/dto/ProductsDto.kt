/*
 * Holds a list of Android product strings, which is empty by default.
 */
package uk.co.valroro.disciple.core.service.config.dto

class ProductsDto(
    val android: List<String> = arrayListOf()
)
