/*
 * Declares the settings calls: switching notifications on or off, reading and replacing
 * notification blocks, and changing the display name and email. Each call returns an Observable of
 * a Result typed by BasicError. The flag and block-update calls yield a raw Retrofit Response
 * whose body is okhttp's ResponseBody, imported here as EmptyResponse. The other calls yield
 * parsed DTOs.
 */
package uk.co.valroro.disciple.core.service.settings

import okhttp3.ResponseBody as EmptyResponse
import retrofit2.Response
import retrofit2.http.Body
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto
import core.kernel.Result

interface SettingsService {

    /**
     * The parameter carries Retrofit's Body annotation, which marks the DTO as the request
     * payload.
     */
    fun setNotificationFlag(
        @Body notifications_enabled: NotificationEnabledDto,
    ): Observable<Result<BasicError, Response<EmptyResponse>>>

    fun updateNotificationBlocks(
        notificationBlocksRequest: NotificationBlocksRequestDto,
    ): Observable<Result<BasicError, Response<EmptyResponse>>>

    /**
     * Takes no argument and returns the current blocks wrapped in NotificationBlocksResponseDto.
     */
    fun retrieveNotificationBlocksResponse(): Observable<Result<BasicError, NotificationBlocksResponseDto>>

    fun changeDisplayName(
        request: ChangeDisplayNameRequestDto,
    ): Observable<Result<BasicError, ChangeDisplayNameResponseDto>>

    /**
     * The returned DTO holds a flag saying whether the new email still needs confirmation.
     */
    fun changeDisplayEmail(
        request: ChangeDisplayEmailRequestDto,
    ): Observable<Result<BasicError, ChangeEmailResponseDto>>

}
