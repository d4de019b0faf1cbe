/*
 * Converts an activities response into NotificationActivity models, one per ActivityDto, in the
 * same order.
 */
package app.notifications.mapping

import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivityDto

object NotificationActivityMapper {
    /** The mapper, under the name the repositories use. */
    val instance: NotificationActivityMapper
        get() = this

    fun convertActivities(dto: ActivitiesResponseDto): List<NotificationActivity> {
        return dto.activities.map { convertActivity(it) }
    }

    fun convertActivity(dto: ActivityDto): NotificationActivity {
        // Fields go to the constructor positionally, so their order must match
        // NotificationActivity's parameters. A null imageUrl becomes an empty string.
        return NotificationActivity(dto.id, dto.seen, dto.text, dto.happenedAt, dto.action, dto.actionV2, dto.imageUrl
                ?: "", dto.userId)
    }
}
