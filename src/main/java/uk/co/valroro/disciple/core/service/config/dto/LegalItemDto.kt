/*
 * Pairs an integer version with an optional URL, and is Serializable so LegalDto can be.
 */
package uk.co.valroro.disciple.core.service.config.dto

import java.io.Serializable

data class LegalItemDto(
    val version: Int,
    val url: String?
) : Serializable
