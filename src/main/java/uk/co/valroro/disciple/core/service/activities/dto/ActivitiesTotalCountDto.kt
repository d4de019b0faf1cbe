/*
 * Holds a single integer count, exposed as the totalCount property.
 */
package uk.co.valroro.disciple.core.service.activities.dto

data class ActivitiesTotalCountDto(val totalCount: Int)
