/*
 * Forwards settings calls to SettingsService, subscribing on the io scheduler and wrapping inputs
 * in request DTOs. For the name and email changes it also converts successful responses and
 * publishes an InAppEvent.Empty on the event hub. The flag and notification block calls pass the
 * service Result through unchanged and deliver it on the Android main thread. The name and email
 * calls have no observeOn, so their results arrive on whatever background thread the service emits
 * on. Only the email change turns thrown errors into a Failure.
 */
package settings

import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import core.kernel.Result
import core.kernel.mapRight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.result.ConfirmationResult
import app.result.EmailChangeRequest as EmailInput
import app.result.ErrorHolder
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.SettingsService
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

class SettingsManagerImpl(
        private val eventBus: InAppEventHub,
        private val settingsService: SettingsService
) : SettingsManager {

  /**
   * There is no onErrorReturn here, so a thrown service error reaches subscribers as onError
   * rather than as a Failure.
   */
  override fun changeDisplayName(name: String) = settingsService
          .changeDisplayName(ChangeDisplayNameRequestDto(name))
          .subscribeOn(Schedulers.io())
          .map { mapDisplayNameResponse(this, it) }

  override fun setNotificationsEnabled(notificationsEnabled: Boolean) = settingsService
          .setNotificationFlag(NotificationEnabledDto(notificationsEnabled))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())

  /**
   * onErrorReturn sits after map, so it also catches exceptions thrown while mapping or while
   * publishing the event, and turns each into a Failure.
   */
  override fun changeDisplayEmail(email: EmailInput) = settingsService
          .changeDisplayEmail(ChangeDisplayEmailRequestDto(email.value))
          .subscribeOn(Schedulers.io())
          .map { mapChangeEmailResponse(this, it) }
          .onErrorReturn(::changeEmailError)

  override fun retrieveNotificationBlocksResponse() = settingsService
          .retrieveNotificationBlocksResponse()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())

  override fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto) = settingsService
          .updateNotificationBlocks(notificationBlocksRequest)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())

  companion object {
    private fun changeEmailError(exception: Throwable): Result<BasicError, ConfirmationResult> {
      // Uses the fixed code -1 with the exception's localized message, falling back to an empty
      // message when that is null, and keeps the exception as the cause.
      val error = BasicError(
              -1,
              message = exception.localizedMessage ?: "",
              cause = exception
      )
      return Result.Failure(error)
    }

    // Companion functions have no instance, so the manager is passed in to reach its eventBus. The
    // event is published only for a successful Result, once per emission, before the response's
    // error field is wrapped in an ErrorHolder.
    private fun mapDisplayNameResponse(sm: SettingsManagerImpl, result: Result<BasicError, ChangeDisplayNameResponseDto>): Result<BasicError, ErrorHolder> = result
            .mapRight {
              sm.eventBus.publish(InAppEvent.Empty())
              ErrorHolder(it.error)
            }

    private fun mapChangeEmailResponse(sm: SettingsManagerImpl, result: Result<BasicError, ChangeEmailResponseDto>): Result<BasicError, ConfirmationResult> = result
            .mapRight {
              sm.eventBus.publish(InAppEvent.Empty())
              // Only the requiresConfirmation flag of the returned email is kept for the caller.
              ConfirmationResult(it.email.requiresConfirmation)
            }
  }
}
