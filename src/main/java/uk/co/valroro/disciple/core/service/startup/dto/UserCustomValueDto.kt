/*
 * Holds one custom field value for a user, keyed by fieldId; urlType may be null.
 */
package uk.co.valroro.disciple.core.service.startup.dto

data class UserCustomValueDto(val fieldId: Int,
                              var value: String,
                              var urlType: String?)
