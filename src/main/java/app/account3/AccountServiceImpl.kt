/*
 * Wraps each account endpoint of AccountServiceRetrofit as an Observable of Result<BasicError, T>,
 * so callers get success and failure as values. Most public methods pass the retrofit stream
 * through map into a private ...Success helper, then through onErrorReturn into a ...Failure
 * helper. Most failure helpers wrap the Throwable in BasicError with the fixed code -1; a few hand
 * it to toFailure instead. Three methods use mapToEither instead of local helpers, and
 * getCustomUserFields has no error mapping. Apart from the retrofit reference the class holds no
 * state, so nothing here needs calls in a set order.
 */
package app.account3

import okhttp3.ResponseBody as EmptyResponse
import app.network.di.SessionResponse
import app.result2.mapToEither
import com.google.gson.JsonObject
import core.kernel.Result
import core.kernel.toFailure
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.service.account.AccountService
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarRequestDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.account.dto.EmailParamDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto
import uk.co.valroro.disciple.core.service.account.dto.MagicLinkParamDto
import uk.co.valroro.disciple.core.service.account.dto.MailingResponseDto
import uk.co.valroro.disciple.core.service.account.dto.PasswordResetParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterResponseDto
import uk.co.valroro.disciple.core.service.account.dto.UpdateAccountRequestDto

/**
 * Each public method builds its stream from one retrofit call and adds only result mapping;
 * nothing is cached, retried or shared between methods.
 */
class AccountServiceImpl(
    private val retrofit: AccountServiceRetrofit
) : AccountService {

    /**
     * The Result comes from retrofit.completeOnboarding, called with a fixed empty-string
     * argument, and the EmptyResponse body is passed on unchanged inside Success.
     */
    override fun deleteAccount(): Observable<Result<BasicError, EmptyResponse>> {
        // onErrorReturn comes after map, so an exception thrown inside map also becomes a Failure;
        // after that one Failure item the stream completes instead of signalling onError.
        return retrofit
            .completeOnboarding("")
            .map { completeOnboardingSuccess(it) }
            .onErrorReturn { completeOnboardingFailure(it) }
    }

    /**
     * The reply stays wrapped in Response and is converted by mapToEither, not by local success and
     * failure helpers.
     */
    override fun getAccountUnits(): Observable<Result<BasicError, Response<EmptyResponse>>> {
        // The call made is resendEmailConfirmation, and the Response is not unwrapped, so callers
        // can still read the HTTP status and headers as well as the body.
        return retrofit
            .resendEmailConfirmation("")
            .mapToEither()
    }

    /**
     * Exchanges the magic link params for a SessionResponse through magicSessions; the session
     * object is passed through untouched.
     */
    override fun loginMagicLink(magicLinkParamDto: MagicLinkParamDto) : Observable<Result<BasicError, SessionResponse>> {
        return retrofit
            .magicSessions(magicLinkParamDto)
            .map { magicSessionsSuccess(it) }
            .onErrorReturn { magicSessionsFailure(it) }
    }

    /**
     * Sends the avatar request DTO as given and returns the CreateAvatarResponseDto from the
     * reply.
     */
    override fun createAvatarRequest(createAvatarRequest: CreateAvatarRequestDto): Observable<Result<BasicError, CreateAvatarResponseDto>> {
        return retrofit
            .createAvatarRequest(createAvatarRequest)
            .map { createAvatarRequestSuccess(it) }
            .onErrorReturn { createAvatarRequestFailure(it) }
    }

    /**
     * listId is forwarded to registerMailingList together with a fixed empty-string second
     * argument; the result carries the raw EmptyResponse body.
     */
    override fun unsubscribeMailingList(listId: String): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit
            .registerMailingList(listId, "")
            .map { registerMailingListSuccess(it) }
            .onErrorReturn { registerMailingListFailure(it) }
    }

    /**
     * No onErrorReturn follows the map, so an error from customUserFields or from the map step
     * reaches subscribers as onError rather than as a Failure, and only Success values are ever
     * emitted.
     */
    override fun getCustomUserFields(): Observable<Result<BasicError, CustomUserFieldsDto>> {
        return retrofit
            .customUserFields()
            .map { getCustomUserFieldsSuccess(it) }
    }

    /**
     * Same map and onErrorReturn shape as login; updateUserAccount returns the same
     * AccountResponseDto type.
     */
    override fun getAccount(): Observable<Result<BasicError, AccountResponseDto>> {
        return retrofit
            .getAccount()
            .map { getAccountSuccess(it) }
            .onErrorReturn { getAccountFailure(it) }
    }

    /**
     * userId goes to retrofit unchanged, and the BasicError on failure is built by mapToEither
     * rather than by a local helper.
     */
    override fun getBadges(userId: String): Observable<Result<BasicError, BadgesResponse>> {
        return retrofit
            .getBadges(userId)
            .mapToEither()
    }

    /**
     * Reads the preferences that setDigestEmailStatus writes; both return
     * MarketingPreferencesResponse, so callers can treat the two results the same way.
     */
    override fun getDigestEmailStatus(): Observable<Result<BasicError, MarketingPreferencesResponse>> {
        return retrofit
                .getDigestEmailStatus()
                .map { getDigestEmailStatusSuccess(it) }
                .onErrorReturn { getDigestEmailStatusFailure(it) }
    }

    /**
     * Returns the MailingResponseDto from the reply wrapped in Success.
     */
    override fun getMailingList(): Observable<Result<BasicError, MailingResponseDto>> {
        return retrofit
                .getMailingList()
                .map { getMailingListSuccess(it) }
                .onErrorReturn { getMailingListFailure(it) }
    }

    /**
     * The three login methods differ only in param type and endpoint; each yields a
     * SessionResponse and builds its failure the same way.
     */
    override fun login(loginParams: LoginParamDto): Observable<Result<BasicError, SessionResponse>> {
        return retrofit
            .login(loginParams)
            .map { loginSuccess(it) }
            .onErrorReturn { loginFailure(it) }
    }

    /**
     * Facebook variant of login; the param DTO is sent as-is.
     */
    override fun loginFacebook(loginFacebookRequest: LoginFacebookParamDto): Observable<Result<BasicError, SessionResponse>> {
        return retrofit
            .loginFacebook(loginFacebookRequest)
            .map { loginFacebookSuccess(it) }
            .onErrorReturn { loginFacebookFailure(it) }
    }

    /**
     * Google variant of login; the param DTO is sent as-is.
     */
    override fun loginGoogle(loginGoogleParam: LoginGoogleParamDto): Observable<Result<BasicError, SessionResponse>> {
        return retrofit
            .loginGoogle(loginGoogleParam)
            .map { loginGoogleSuccess(it) }
            .onErrorReturn { loginGoogleFailure(it) }
    }

    /**
     * The Success value is the registrationId the caller passed in, not anything read from the
     * reply.
     */
    override fun logout(registrationId: String): Observable<Result<BasicError, String>> {
        return retrofit
            .logout(registrationId)
            .map { logoutSuccess(registrationId, it) }
            .onErrorReturn { logoutFailure(it) }
    }

    /**
     * Unlike logout and requestPasswordReset, this path checks the HTTP status before choosing
     * between Success and Failure.
     */
    override fun magicLinkRequestCode(params: EmailParamDto): Observable<Result<BasicError, String>> {
        return retrofit
                .magicLinks(params)
                .map { magicLinkRequestCodeSuccess(params, it) }
                .onErrorReturn { magicLinkRequestCodeFailure(it) }
    }

    /**
     * Like getBadges, the result is built entirely by mapToEither.
     */
    override fun referralInviteLink(): Observable<Result<BasicError, AccountInviteLinkDto>> {
        return retrofit.referralInviteLink()
                .mapToEither()
    }

    /**
     * The three register methods share RegisterResponseDto and the same -1 failure wrapping, and
     * differ only in param type and endpoint.
     */
    override fun register(registerParam: RegisterParamDto): Observable<Result<BasicError, RegisterResponseDto>> {
        return retrofit
                .register(registerParam)
                .map { registerSuccess(it) }
                .onErrorReturn { registerFailure(it) }
    }

    /**
     * Facebook variant of register.
     */
    override fun registerFacebook(registerParam: RegisterFacebookParamDto): Observable<Result<BasicError, RegisterResponseDto>> {
        return retrofit
                .registerFacebook(registerParam)
                .map { registerFacebookSuccess(it) }
                .onErrorReturn { registerFacebookFailure(it) }
    }

    /**
     * Google variant of register.
     */
    override fun registerGoogle(registerParam: RegisterGoogleParamDto): Observable<Result<BasicError, RegisterResponseDto>> {
        return retrofit
            .registerGoogle(registerParam)
            .map { registerGoogleSuccess(it) }
            .onErrorReturn { registerGoogleFailure(it) }
    }

    /**
     * On success the caller gets back the same param object it sent, so the Result never reflects
     * what the server stored.
     */
    override fun reportLegalDocuments(param: LegalDocumentUpdateParamDto): Observable<Result<BasicError, LegalDocumentUpdateParamDto>> {
        return retrofit
                .reportLegalDocuments(param)
                .map { reportLegalDocumentsSuccess(param, it) }
                .onErrorReturn { reportLegalDocumentsFailure(it) }
    }

    /**
     * The Success value is the email taken from passwordResetRequest.
     */
    override fun requestPasswordReset(passwordResetRequest: PasswordResetParamDto): Observable<Result<BasicError, String>> {
        return retrofit
                .requestPasswordReset(passwordResetRequest)
                .map { requestPasswordResetSuccess(passwordResetRequest, it) }
                .onErrorReturn { requestPasswordResetFailure(it) }
    }

    /**
     * The map of flag names to booleans is sent unchanged, and the reply holds the resulting
     * preferences.
     */
    override fun setDigestEmailStatus(digestEmailRequestDto: Map<String, Boolean>): Observable<Result<BasicError, MarketingPreferencesResponse>> {
        return retrofit
            .setDigestEmailStatus(digestEmailRequestDto)
            .map { setDigestEmailStatusSuccess(it) }
            .onErrorReturn { setDigestEmailStatusFailure(it) }
    }

    /**
     * The JsonObject is sent as given, and only the empty body comes back.
     */
    override fun updateCustomUserValues(values: JsonObject): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit
            .updateCustomUserValues(values)
            .map { updateCustomUserValuesSuccess(it) }
            .onErrorReturn { updateCustomUserValuesFailure(it) }
    }

    /**
     * The updated account is read from the reply body, not from the request.
     */
    override fun updateUserAccount(request: UpdateAccountRequestDto): Observable<Result<BasicError, AccountResponseDto>> {
        return retrofit
            .updateUserAccount(request)
            .map { updateUserAccountSuccess(it) }
            .onErrorReturn { updateUserAccountFailure(it) }
    }

    /**
     * Delegates to toFailure from core.kernel, so the shape of this BasicError is set there rather
     * than by the -1 pattern used elsewhere in this class.
     */
    private fun reportLegalDocumentsFailure(it: Throwable): Result<BasicError, LegalDocumentUpdateParamDto> = it.toFailure<LegalDocumentUpdateParamDto>()
    /**
     * The Response argument is never read, so any reply that reaches map, whatever its status
     * code, becomes a Success.
     */
    private fun requestPasswordResetSuccess(passwordResetRequest: PasswordResetParamDto, it: Response<*>): Result<BasicError, String> = Success<BasicError, String>(passwordResetRequest.email)
    /**
     * Same toFailure delegation as the legal documents failure path.
     */
    private fun requestPasswordResetFailure(it: Throwable): Result<BasicError, String> = it.toFailure<String>()
    private fun setDigestEmailStatusSuccess(it: MarketingPreferencesResponse): Result<BasicError, MarketingPreferencesResponse> = Success<BasicError, MarketingPreferencesResponse>(it)
    /**
     * localizedMessage may be null, so it falls back to an empty string. For example,
     * SocketTimeoutException("timeout") becomes BasicError(-1, "timeout", thatException), keeping
     * the original Throwable.
     */
    private fun setDigestEmailStatusFailure(it: Throwable): Result<BasicError, MarketingPreferencesResponse> = Failure<BasicError, MarketingPreferencesResponse>(
        BasicError(-1, it.localizedMessage ?: "", it)
    )
    /**
     * Passes the empty response body through unchanged.
     */
    private fun updateCustomUserValuesSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> = Success<BasicError, EmptyResponse>(it)
    private fun updateCustomUserValuesFailure(it: Throwable): Result<BasicError, EmptyResponse> = Failure<BasicError, EmptyResponse>(
        BasicError(-1, it.localizedMessage ?: "", it)
    )
    /**
     * Wraps the updated account as given.
     */
    private fun updateUserAccountSuccess(it: AccountResponseDto): Result<BasicError, AccountResponseDto> = Success<BasicError, AccountResponseDto>(it)
    /**
     * Same -1 wrapping as every inline failure helper here.
     */
    private fun updateUserAccountFailure(it: Throwable): Result<BasicError, AccountResponseDto> = Failure<BasicError, AccountResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Used by deleteAccount; the body is passed through unchanged.
     */
    private fun completeOnboardingSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> = Success<BasicError, EmptyResponse>(it)
    private fun completeOnboardingFailure(it: Throwable): Result<BasicError, EmptyResponse> = Failure<BasicError, EmptyResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Wraps the avatar response without inspecting it.
     */
    private fun createAvatarRequestSuccess(it: CreateAvatarResponseDto): Result<BasicError, CreateAvatarResponseDto> = Success<BasicError, CreateAvatarResponseDto>(it)
    private fun createAvatarRequestFailure(it: Throwable): Result<BasicError, CreateAvatarResponseDto> = Failure<BasicError, CreateAvatarResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Wraps the fetched account as given.
     */
    private fun getAccountSuccess(it: AccountResponseDto): Result<BasicError, AccountResponseDto> = Success<BasicError, AccountResponseDto>(it)
    private fun getAccountFailure(it: Throwable): Result<BasicError, AccountResponseDto> = Failure<BasicError, AccountResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Used by getCustomUserFields, which has no matching failure helper.
     */
    private fun getCustomUserFieldsSuccess(it: CustomUserFieldsDto): Result<BasicError, CustomUserFieldsDto> = Success<BasicError, CustomUserFieldsDto>(it)
    private fun getDigestEmailStatusSuccess(it: MarketingPreferencesResponse): Result<BasicError, MarketingPreferencesResponse> = Success<BasicError, MarketingPreferencesResponse>(it)
    /**
     * Same -1 wrapping as setDigestEmailStatusFailure.
     */
    private fun getDigestEmailStatusFailure(it: Throwable): Result<BasicError, MarketingPreferencesResponse> = Failure<BasicError, MarketingPreferencesResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    private fun getMailingListFailure(it: Throwable): Result<BasicError, MailingResponseDto> = Failure<BasicError, MailingResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Wraps the mailing list response as given.
     */
    private fun getMailingListSuccess(it: MailingResponseDto): Result<BasicError, MailingResponseDto> = Success<BasicError, MailingResponseDto>(it)
    private fun loginSuccess(it: SessionResponse): Result<BasicError, SessionResponse> = Success<BasicError, SessionResponse>(it)
    /**
     * The Throwable's message, or an empty string when it is null, becomes the error text.
     */
    private fun loginFailure(it: Throwable): Result<BasicError, SessionResponse> = Failure<BasicError, SessionResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    private fun loginFacebookSuccess(it: SessionResponse): Result<BasicError, SessionResponse> = Success<BasicError, SessionResponse>(it)
    /**
     * Same -1 wrapping as loginFailure.
     */
    private fun loginFacebookFailure(it: Throwable): Result<BasicError, SessionResponse> = Failure<BasicError, SessionResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    private fun loginGoogleSuccess(it: SessionResponse): Result<BasicError, SessionResponse> = Success<BasicError, SessionResponse>(it)
    /**
     * Same -1 wrapping as loginFailure.
     */
    private fun loginGoogleFailure(it: Throwable): Result<BasicError, SessionResponse> = Failure<BasicError, SessionResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Like requestPasswordResetSuccess, this ignores the Response, so the reply's status code
     * never turns into a Failure here.
     */
    private fun logoutSuccess(registrationId: String, it: Response<*>): Result<BasicError, String> = Success<BasicError, String>(registrationId)
    /**
     * Delegates to toFailure instead of building BasicError(-1, ...) inline.
     */
    private fun logoutFailure(it: Throwable): Result<BasicError, String> = it.toFailure<String>()
    private fun magicSessionsSuccess(it: SessionResponse): Result<BasicError, SessionResponse> = Success<BasicError, SessionResponse>(it)
    /**
     * Used by loginMagicLink; same -1 wrapping as the other session failures.
     */
    private fun magicSessionsFailure(it: Throwable): Result<BasicError, SessionResponse> = Failure<BasicError, SessionResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * A reply that reaches this point can still count as a failure: when isSuccessful() returns false, the
     * caller gets a default-constructed BasicError instead of the email. The email in a Success
     * comes from the request params, not from the reply body.
     */
    private fun magicLinkRequestCodeSuccess(params: EmailParamDto, it: Response<*>): Result<BasicError, String> {
        // Retrofit's isSuccessful() is true only for codes 200 through 299, so a 302 or 404 reply
        // takes the else branch.
        return if (it.isSuccessful()) {
            Success(params.email)
        } else {
            // The reply's status code and error body are not passed into this BasicError.
            Failure(BasicError())
        }
    }

    /**
     * Covers thrown errors only; a non-2xx reply that is delivered as a Response is handled by the
     * else branch above instead.
     */
    private fun magicLinkRequestCodeFailure(it: Throwable): Result<BasicError, String> = Failure<BasicError, String>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Wraps the registration response as given.
     */
    private fun registerSuccess(it: RegisterResponseDto): Result<BasicError, RegisterResponseDto> = Success<BasicError, RegisterResponseDto>(it)
    /**
     * Same -1 wrapping as the other register failures.
     */
    private fun registerFailure(it: Throwable): Result<BasicError, RegisterResponseDto> = Failure<BasicError, RegisterResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    private fun registerFacebookSuccess(it: RegisterResponseDto): Result<BasicError, RegisterResponseDto> = Success<BasicError, RegisterResponseDto>(it)
    /**
     * Same -1 wrapping as registerFailure.
     */
    private fun registerFacebookFailure(it: Throwable): Result<BasicError, RegisterResponseDto> = Failure<BasicError, RegisterResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    private fun registerGoogleSuccess(it: RegisterResponseDto): Result<BasicError, RegisterResponseDto> = Success<BasicError, RegisterResponseDto>(it)
    /**
     * Same -1 wrapping as registerFailure.
     */
    private fun registerGoogleFailure(it: Throwable): Result<BasicError, RegisterResponseDto> = Failure<BasicError, RegisterResponseDto>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * Used by unsubscribeMailingList; the body is passed through unchanged.
     */
    private fun registerMailingListSuccess(it: EmptyResponse): Result<BasicError, EmptyResponse> = Success<BasicError, EmptyResponse>(it)
    /**
     * Same -1 wrapping as the other inline failure helpers.
     */
    private fun registerMailingListFailure(it: Throwable): Result<BasicError, EmptyResponse> = Failure<BasicError, EmptyResponse>(BasicError(-1, it.localizedMessage ?: "", it))
    /**
     * The Response is ignored and param is echoed back, so any reply that reaches map is reported
     * as a Success carrying the caller's own DTO.
     */
    private fun reportLegalDocumentsSuccess(param: LegalDocumentUpdateParamDto, it: Response<*>): Result<BasicError, LegalDocumentUpdateParamDto> = Success<BasicError, LegalDocumentUpdateParamDto>(param)

}
