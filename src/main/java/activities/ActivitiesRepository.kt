/*
 * Declares reactive operations for notification activities: fetching the list and its total count,
 * and marking one or all activities read. Each emits a Result pairing BasicError with the payload;
 * the mark calls return the raw response body.
 */
package activities

import core.kernel.Result
import io.reactivex.Observable
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * Interface for Activities Repository methods
 */
interface ActivitiesRepository {

    fun getNotificationActivities() : Observable<Result<BasicError, ActivitiesResponseDto>>

    fun markActivityRead(activityId : String) : Observable<Result<BasicError, ResponseBody>>

    fun markAllActivitiesRead() : Observable<Result<BasicError, ResponseBody>>

    fun getActivitiesTotalCount() : Observable<Result<BasicError, ActivitiesTotalCountDto>>

}
