/*
 * Wraps the Retrofit settings endpoints as Observables of Result. Each public method calls the
 * matching endpoint and wraps what it emits in a Success. Through onErrorReturn, any error in the
 * chain becomes a Failure carrying code -1, the exception's localized message and the exception
 * itself. Only the display name change looks inside the response: a non-200 reply is read from its
 * error body and still returned as a Success holding a message and title pair drawn from string
 * resources. Notification flag and block updates pass the raw Response on, leaving its status to
 * the caller.
 */
package settings2

import android.content.Context
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response
import core.kernel.Result
import resources.R
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ErrorResponseDto
import uk.co.valroro.disciple.core.service.settings.SettingsService
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

/**
 * Within this class the context is used only to read string resources when mapping display name
 * errors.
 */
class SettingsServiceImpl(
        val context: Context,
        private val retrofit: SettingsServiceRetrofit
) : SettingsService {


    override fun retrieveNotificationBlocksResponse(): Observable<Result<BasicError, NotificationBlocksResponseDto>> {
        return retrofit.retrieveNotificationBlocksResponse()
                .map { dto -> mapNotificationBlocksResponse(dto) }
                .onErrorReturn { e -> mapNotificationBlocksError(e) }
    }



    override fun changeDisplayEmail(request: ChangeDisplayEmailRequestDto): Observable<Result<BasicError, ChangeEmailResponseDto>> {
        return retrofit.changeDisplayEmail(request)
                .map { dto -> mapChangeEmailResponse(dto) }
                .onErrorReturn { e -> mapChangeEmailError(e) }
    }


    /**
     * The emission is cast to Response; a failed cast or any exception while mapping ends up as a
     * Failure through onErrorReturn.
     */
    override fun changeDisplayName(request: ChangeDisplayNameRequestDto): Observable<Result<BasicError, ChangeDisplayNameResponseDto>> {
        return retrofit.changeDisplayName(request)
                .map { response -> mapChangeDisplayNameResponse(response as Response<ChangeDisplayNameResponseDto>) }
                .onErrorReturn { e -> mapChangeDisplayNameError(e) }
    }



    /**
     * Every Response that reaches map becomes a Success, whatever its status code.
     */
    override fun setNotificationFlag(notifications_enabled:NotificationEnabledDto): Observable<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.setNotificationFlag(notifications_enabled)
                .map { response -> mapSetNotificationFlagResponse(response as Response<ResponseBody>) }
                .onErrorReturn { e -> mapSetNotificationFlagError(e) }
    }


    override fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Observable<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.updateNotificationBlocks(notificationBlocksRequest)
                .map { response -> mapUpdateNotificationBlocksResponse(response as Response<ResponseBody>) }
                .onErrorReturn { e -> mapUpdateNotificationBlocksError(e) }
    }



    private fun mapNotificationBlocksResponse(dto: NotificationBlocksResponseDto): Result<BasicError, NotificationBlocksResponseDto> {
        return Result.Success(dto)
    }

    private fun mapNotificationBlocksError(e: Throwable): Result<BasicError, NotificationBlocksResponseDto> {
        // Example: an IOException with a null message yields a Failure with code -1, an empty
        // message and that exception.
        return Result.Failure(BasicError(errorCode = -1, errorMessage = e.localizedMessage.orEmpty(), exception = e))
    }



    private fun mapChangeEmailResponse(dto: ChangeEmailResponseDto): Result<BasicError, ChangeEmailResponseDto> {
        return Result.Success(dto)
    }

    private fun mapChangeEmailError(e: Throwable): Result<BasicError, ChangeEmailResponseDto> {
        return Result.Failure(BasicError(errorCode = -1, errorMessage = e.localizedMessage.orEmpty(), exception = e))
    }



    private fun mapChangeDisplayNameResponse(response: Response<ChangeDisplayNameResponseDto>): Result<BasicError, ChangeDisplayNameResponseDto> {
        return if (response.code() == 200) {
            // Only exactly 200 counts as accepted, so any other 2xx code is handled as a
            // rejection; a 200 with no body throws at !!, which becomes a Failure.
            Result.Success(response.body()!!)
        } else {
            // A rejected change still succeeds, carrying the error texts to show
            val errorsMessage: ErrorResponseDto = Gson().fromJson(response.errorBody()?.string() ?: "{}", ErrorResponseDto::class.java)
            // If errors is null both lookups give null; either way, a value outside the cases
            // below falls to the else branch.
            val userError = errorsMessage.errors?.getOrDefault("user", "")
            val displayNameError = errorsMessage.errors?.getOrDefault("display_name", "")

            // Each Pair is (message, title) and the first match wins, so user is checked before
            // display_name. Example: user not_available with display_name x gives the display name
            // message and title; no errors at all gives the name message with the form title.
            val displayNameCheckError = when {
                "display_name_change_unavailable" == userError -> Pair(context.getString(R.string.settings_error_name_message), context.getString(R.string.settings_error_name_title))
                "not_available" == userError -> Pair(context.getString(R.string.settings_error_display_name_message), context.getString(R.string.settings_error_display_name_title))
                "not_available" == displayNameError -> Pair(context.getString(R.string.settings_error_display_name_message), context.getString(R.string.settings_error_display_name_title))
                else -> Pair(context.getString(R.string.settings_error_name_message), context.getString(R.string.settings_error_form_title))
            }
            // Unlike the 200 path, this builds the DTO from the chosen pair alone.
            Result.Success(ChangeDisplayNameResponseDto(displayNameCheckError))
        }
    }

    private fun mapChangeDisplayNameError(e: Throwable): Result<BasicError, ChangeDisplayNameResponseDto> {
        return Result.Failure(BasicError(errorCode = -1, errorMessage = e.localizedMessage.orEmpty(), exception = e))
    }



    private fun mapSetNotificationFlagResponse(response: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
        return Result.Success(response)
    }

    private fun mapSetNotificationFlagError(e: Throwable): Result<BasicError, Response<ResponseBody>> {
        return Result.Failure(BasicError(errorCode = -1, errorMessage = e.localizedMessage.orEmpty(), exception = e))
    }



    private fun mapUpdateNotificationBlocksResponse(response: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
        return Result.Success(response)
    }

    private fun mapUpdateNotificationBlocksError(e: Throwable): Result<BasicError, Response<ResponseBody>> {
        return Result.Failure(BasicError(errorCode = -1, errorMessage = e.localizedMessage.orEmpty(), exception = e))
    }


    companion object
}
