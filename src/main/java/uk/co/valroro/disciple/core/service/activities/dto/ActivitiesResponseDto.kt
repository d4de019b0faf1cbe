/*
 * Wraps a list of ActivityDto records in one response object.
 */
package uk.co.valroro.disciple.core.service.activities.dto

data class ActivitiesResponseDto(val activities: List<ActivityDto>)
