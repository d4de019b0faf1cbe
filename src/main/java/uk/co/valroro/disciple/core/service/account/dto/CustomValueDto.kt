/*
 * Links a string value and a nullable urlType to a custom field by fieldId.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomValueDto(
        val fieldId: Int,
        var value: String,
        var urlType: String?
)
