/*
 * Declares the account calls: login and registration by password, magic link, Google or Facebook,
 * logout, account deletion and updates, avatar creation, badges, mailing-list and digest-email
 * settings, referral links and custom user fields. Each method returns an RxJava Observable of
 * Result, whose two type arguments are BasicError and the typed payload, so errors reach callers
 * as values on the same stream. Calls with no useful body yield okhttp's ResponseBody, imported
 * here as EmptyResponse.
 */
package uk.co.valroro.disciple.core.service.account

import okhttp3.ResponseBody as EmptyResponse
import app.network.di.SessionResponse
import com.google.gson.JsonObject
import core.kernel.Result
import retrofit2.Response
import retrofit2.http.Body
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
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

interface AccountService {

    /**
     * Yields the same SessionResponse type as the password, Google and Facebook logins, so a
     * session from any route is handled alike.
     */
    fun loginMagicLink(
        magicLinkParamDto: MagicLinkParamDto
    ): Observable<Result<BasicError, SessionResponse>>

    /**
     * The payload is a plain String rather than a DTO, so its meaning is not typed here.
     */
    fun magicLinkRequestCode(
        @Body params: EmailParamDto
    ): Observable<Result<BasicError, String>>

    fun login(
        loginParams: LoginParamDto
    ): Observable<Result<BasicError, SessionResponse>>

    fun deleteAccount(): Observable<Result<BasicError, EmptyResponse>>

    fun loginGoogle(
        loginGoogleParam: LoginGoogleParamDto
    ): Observable<Result<BasicError, SessionResponse>>

    fun loginFacebook(
        loginFacebookRequest: LoginFacebookParamDto
    ): Observable<Result<BasicError, SessionResponse>>

    /**
     * The three register methods share RegisterResponseDto, unlike the logins, which return
     * SessionResponse.
     */
    fun register(
        registerParam: RegisterParamDto
    ): Observable<Result<BasicError, RegisterResponseDto>>

    fun registerGoogle(registerParam: RegisterGoogleParamDto): Observable<Result<BasicError, RegisterResponseDto>>

    fun registerFacebook(registerParam: RegisterFacebookParamDto): Observable<Result<BasicError, RegisterResponseDto>>

    /**
     * Returns the same DTO type it sends.
     */
    fun reportLegalDocuments(param: LegalDocumentUpdateParamDto): Observable<Result<BasicError, LegalDocumentUpdateParamDto>>

    fun logout(registrationId: String): Observable<Result<BasicError, String>>

    /**
     * Unlike the EmptyResponse calls, the payload is a whole Retrofit Response, so status code and
     * headers stay available to the caller.
     */
    fun getAccountUnits(): Observable<Result<BasicError, Response<EmptyResponse>>>

    fun requestPasswordReset(passwordResetRequest: PasswordResetParamDto): Observable<Result<BasicError, String>>

    fun getAccount(): Observable<Result<BasicError, AccountResponseDto>>

    fun getBadges(userId: String): Observable<Result<BasicError, BadgesResponse>>

    fun getMailingList(): Observable<Result<BasicError, MailingResponseDto>>

    fun unsubscribeMailingList(listId: String): Observable<Result<BasicError, EmptyResponse>>

    fun referralInviteLink(): Observable<Result<BasicError, AccountInviteLinkDto>>

    /**
     * Takes a map of string keys to boolean flags and returns the same
     * MarketingPreferencesResponse type that getDigestEmailStatus reads.
     */
    fun setDigestEmailStatus(digestEmailRequestDto: Map<String, Boolean>): Observable<Result<BasicError, MarketingPreferencesResponse>>

    fun getDigestEmailStatus(): Observable<Result<BasicError, MarketingPreferencesResponse>>

    fun createAvatarRequest(createAvatarRequest: CreateAvatarRequestDto): Observable<Result<BasicError, CreateAvatarResponseDto>>

    /**
     * Returns AccountResponseDto, the same type as getAccount.
     */
    fun updateUserAccount(
        request: UpdateAccountRequestDto
    ): Observable<Result<BasicError, AccountResponseDto>>

    /**
     * Sends an untyped Gson JsonObject, while getCustomUserFields reads back a typed
     * CustomUserFieldsDto.
     */
    fun updateCustomUserValues(values: JsonObject): Observable<Result<BasicError, EmptyResponse>>

    fun getCustomUserFields(): Observable<Result<BasicError, CustomUserFieldsDto>>
}
