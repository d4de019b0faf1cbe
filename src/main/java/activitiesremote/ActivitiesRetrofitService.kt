/*
 * Wraps each Retrofit call of the activities endpoints so that its Observable emits a Result. A
 * response becomes a Success. An error becomes a BasicError Failure through toFailure, after which
 * the stream completes instead of failing. Callers therefore receive errors as values rather than
 * through onError.
 */
package activitiesremote

import activities.ActivitiesRepository
import core.kernel.Result
import core.kernel.toFailure
import io.reactivex.Observable
import okhttp3.ResponseBody
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * Adapts the activities endpoints to ActivitiesRepository: each answer becomes a Success and each
 * error a Failure.
 */
class ActivitiesRetrofitService(private val retrofit: ActivitiesServiceRetrofit) : ActivitiesRepository {

    /**
     * The explicit type argument on map widens each Success to Result, so onErrorReturn can emit a
     * Failure in the same stream.
     */
    override fun getNotificationActivities(): Observable<Result<BasicError, ActivitiesResponseDto>> =
        retrofit.getNotificationActivities()
            .map<Result<BasicError, ActivitiesResponseDto>> { Result.Success(it) }
            .onErrorReturn { it.toFailure() }

    /**
     * Marking one activity read goes through the service's markActivitySeen with the given id.
     */
    override fun markActivityRead(activityId: String): Observable<Result<BasicError, ResponseBody>> =
        retrofit.markActivitySeen(activityId, "")
            .map<Result<BasicError, ResponseBody>> { Result.Success(it) }
            .onErrorReturn { it.toFailure() }

    override fun markAllActivitiesRead(): Observable<Result<BasicError, ResponseBody>> =
        retrofit.markActivitiesSeen("")
            .map<Result<BasicError, ResponseBody>> { Result.Success(it) }
            .onErrorReturn { it.toFailure() }

    override fun getActivitiesTotalCount(): Observable<Result<BasicError, ActivitiesTotalCountDto>> =
        retrofit.getActivitiesTotalCount()
            .map<Result<BasicError, ActivitiesTotalCountDto>> { Result.Success(it) }
            .onErrorReturn { it.toFailure() }
}
