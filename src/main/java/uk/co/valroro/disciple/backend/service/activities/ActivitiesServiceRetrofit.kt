/*
 * Declares the notification-activity endpoints as a Retrofit interface: fetch the list, count the
 * new ones, and mark them seen, either all together or one at a time. Each call returns an RxJava
 * Observable that sends the request only when subscribed.
 */
package uk.co.valroro.disciple.backend.service.activities

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

interface ActivitiesServiceRetrofit {
    @GET("/api/v2/activities")
    fun getNotificationActivities(): Observable<ActivitiesResponseDto>

    @POST("/api/v2/new_activities/mark_as_seen")
    fun markActivitiesSeen(@Body dummy: Any?): Observable<ResponseBody>

    /**
     * The activity id is URL-encoded into the path segment, and the placeholder body is serialized
     * and sent as given.
     */
    @POST("/api/v2/activities/{activity-id}/mark_as_seen")
    fun markActivitySeen(@Path("activity-id") activityId: String, @Body dummy: Any?): Observable<ResponseBody>

    @GET("/api/v2/new_activities/total_count")
    fun getActivitiesTotalCount(): Observable<ActivitiesTotalCountDto>

    companion object Factory {
        fun create(retrofit: Retrofit): ActivitiesServiceRetrofit = retrofit.create(ActivitiesServiceRetrofit::class.java)
    }
}
