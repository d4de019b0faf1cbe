package uk.co.valroro.disciple.backend.service.settings

import app.auth.e0_2
import fg.m_2
import ig.a_2
import ig.f_2
import ig.o_2
import ig.p_2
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
    /**
     * Email and display-name changes go through one annotation type and return different wrapper
     * shapes.
     */
    @o_2("/api/v2/account/email")
    fun changeDisplayEmail(@a_2 changeDisplayEmailRequest: ChangeDisplayEmailRequestDto?): Observable<ChangeEmailResponseDto?>

    /**
     * The response is wrapped in m_2, unlike changeDisplayEmail, so callers unwrap one more level.
     */
    @o_2("/api/v2/account/display_name")
    fun changeDisplayName(@a_2 changeDisplayNameRequest: ChangeDisplayNameRequestDto?): Observable<m_2<ChangeDisplayNameResponseDto?>?>

    /**
     * Reads and updates share this path; the annotation alone decides which call is made.
     */
    @f_2("/api/v1/notification_blocks")
    fun retrieveNotificationBlocksResponse(): Observable<NotificationBlocksResponseDto?>

    /**
     * The parameter keeps its snake_case name; only the body type matters to the request.
     */
    @p_2("/api/v2/device/notifications_toggle")
    fun setNotificationFlag(@a_2 notifications_enabled: NotificationEnabledDto?): Observable<m_2<e0_2?>?>

    @o_2("/api/v1/notification_blocks")
    fun updateNotificationBlocks(@a_2 notificationBlocksRequest: NotificationBlocksRequestDto?): Observable<m_2<e0_2?>?>

    companion object SettingsServiceRetrofitFactory {
        fun create(retrofit: Retrofit): SettingsServiceRetrofit {
            return retrofit.create(SettingsServiceRetrofit::class.java)
        }
    }
}
