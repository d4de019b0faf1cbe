package settings

import app.auth.e0_2
import fg.m_2
import core.kernel.Result
import app.result.ConfirmationResult
import result.EmailInput
import app.result.ErrorHolder
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto

/**
 * Every call gives a single Result: Failure holds a BasicError, and Success holds the mapped
 * response or the raw DTO.
 */
interface SettingsManager {

  fun changeDisplayName(name: String): Observable<Result<BasicError, ErrorHolder>>

  fun setNotificationsEnabled(notificationsEnabled: Boolean): Observable<Result<BasicError, m_2<e0_2>>>

  /**
   * Success reports whether the new email still has to be confirmed.
   */
  fun changeDisplayEmail(email: EmailInput): Observable<Result<BasicError, ConfirmationResult>>

  fun retrieveNotificationBlocksResponse(): Observable<Result<BasicError, NotificationBlocksResponseDto>>

  fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Observable<Result<BasicError, m_2<e0_2>>>
}
