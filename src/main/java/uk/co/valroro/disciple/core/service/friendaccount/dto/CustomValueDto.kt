/*
 * Links a value string to a custom field by fieldId, with an optional urlType, and both can be
 * changed after creation.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class CustomValueDto(
        val fieldId: Int,
        var value: String,
        var urlType: String?)
