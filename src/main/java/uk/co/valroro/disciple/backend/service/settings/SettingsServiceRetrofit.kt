/*
 * Declares the Retrofit account and notification settings endpoints, each returning an RxJava
 * Observable, with the implementation built by the companion's create from a given Retrofit
 * instance. The email change and notification-block read return parsed DTOs. The display name
 * change, notification toggle and block update return Response wrappers, and callers inspect their
 * status and raw body.
 */
package uk.co.valroro.disciple.backend.service.settings

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

interface SettingsServiceRetrofit {
    @POST("/api/v2/account/email")
    fun changeDisplayEmail(@Body changeDisplayEmailRequest: ChangeDisplayEmailRequestDto?): Observable<ChangeEmailResponseDto?>

    /**
     * The response is wrapped in Response, unlike changeDisplayEmail, so callers unwrap one more level.
     */
    @POST("/api/v2/account/display_name")
    fun changeDisplayName(@Body changeDisplayNameRequest: ChangeDisplayNameRequestDto?): Observable<Response<ChangeDisplayNameResponseDto?>?>

    /**
     * Shares its v1 path with updateNotificationBlocks, which posts to it, so the GET and the POST
     * differ only by HTTP method.
     */
    @GET("/api/v1/notification_blocks")
    fun retrieveNotificationBlocksResponse(): Observable<NotificationBlocksResponseDto?>

    /**
     * Uses PUT rather than POST, sends the NotificationEnabledDto as the body and leaves the
     * response body unparsed.
     */
    @PUT("/api/v2/device/notifications_toggle")
    fun setNotificationFlag(@Body notifications_enabled: NotificationEnabledDto?): Observable<Response<ResponseBody?>?>

    @POST("/api/v1/notification_blocks")
    fun updateNotificationBlocks(@Body notificationBlocksRequest: NotificationBlocksRequestDto?): Observable<Response<ResponseBody?>?>

    companion object SettingsServiceRetrofitFactory {
        fun create(retrofit: Retrofit): SettingsServiceRetrofit {
            return retrofit.create(SettingsServiceRetrofit::class.java)
        }
    }
}
