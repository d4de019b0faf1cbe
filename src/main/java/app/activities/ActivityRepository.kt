/*
 * Declares the activity operations: marking activities read, fetching a total count and the
 * notification list as Observables of Result, and a synchronous pair that records and checks a
 * settings prompt dismissal.
 */
package app.activities

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity

import core.kernel.Result

interface ActivityRepository {
    fun markAllActivitiesAsRead(): Observable<Result<BasicError, Boolean>>
    fun markActivityAsRead(activityId: String): Observable<Result<BasicError, String>>
    fun markSettingsDismissed()
    fun isSettingsPromptDue(): Boolean
    fun getActivitiesTotalCount(): Observable<Result<BasicError, Int>>
    fun getNotificationActivities(): Observable<Result<BasicError, List<NotificationActivity>>>
}
