/*
 * Declares the account settings operations: changing the display name and email, switching the
 * notifications flag, and reading and updating notification blocks. Each one returns an Observable
 * of Result whose failure side is a BasicError. The two update calls hand back the raw Retrofit
 * Response without converting it.
 */
package settings

import okhttp3.ResponseBody
import retrofit2.Response
import core.kernel.Result
import app.result.ConfirmationResult
import app.result.EmailChangeRequest as EmailInput
import app.result.ErrorHolder
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto

interface SettingsManager {

  fun changeDisplayName(name: String): Observable<Result<BasicError, ErrorHolder>>

  fun setNotificationsEnabled(notificationsEnabled: Boolean): Observable<Result<BasicError, Response<ResponseBody>>>

  fun changeDisplayEmail(email: EmailInput): Observable<Result<BasicError, ConfirmationResult>>

  fun retrieveNotificationBlocksResponse(): Observable<Result<BasicError, NotificationBlocksResponseDto>>

  fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Observable<Result<BasicError, Response<ResponseBody>>>
}
