/*
 * Declares how analytics are sent: one call tracks a typed event against a resource id, and two
 * post a single EventDto, one with a session id and one without.
 */
package uk.co.valroro.disciple.core.repository.analytics

import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto

interface AnalyticsRepository {
    fun sendAnalyticsEvent(event: EventType, resourceId: String, map: MutableMap<String, String>?)
    fun sendEvent(sessionId: String, param: EventDto, versionName: String, platformVersion: String)

    fun sendEventWithoutId(param: EventDto, versionName: String, platformVersion: String)
}
