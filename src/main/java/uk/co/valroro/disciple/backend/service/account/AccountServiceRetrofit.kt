/*
 * Declares the account endpoints of the REST API as a Retrofit interface, covering sign-in by
 * password, Facebook, Google or magic link, registration, profile and avatar, badges, marketing
 * and mailing preferences, onboarding and legal consent. Callers get an implementation from
 * Factory.create. Each method returns a cold RxJava Observable that sends its request only when
 * subscribed. Methods typed Response<ResponseBody> emit the raw response whatever its status, so
 * the caller must check it. The other methods deliver the converted body and report a non-2xx
 * status through onError.
 */
package uk.co.valroro.disciple.backend.service.account

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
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
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import app.network.di.SessionResponse

/**
 * Every path here starts with "/", so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has: a base path of /app/ still yields /api/v1/account on the same
 * host.
 */
interface AccountServiceRetrofit {
    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): Observable<CustomUserFieldsDto>

    @POST("/api/v1/sessions")
    fun login(@Body loginParams: LoginParamDto): Observable<SessionResponse>

    @POST("/api/v1/accounts")
    fun register(@Body registerRequest: RegisterParamDto): Observable<RegisterResponseDto>

    @POST("/api/v1/facebook_sessions")
    fun loginFacebook(@Body loginFacebookRequest: LoginFacebookParamDto): Observable<SessionResponse>

    @POST("/api/v1/facebook_accounts")
    fun registerFacebook(@Body registerRequest: RegisterFacebookParamDto): Observable<RegisterResponseDto>

    @POST("/api/v2/google_accounts")
    fun registerGoogle(@Body request: RegisterGoogleParamDto): Observable<RegisterResponseDto>

    @POST("/api/v2/google_sessions")
    fun loginGoogle(@Body request: LoginGoogleParamDto): Observable<SessionResponse>

    /**
     * A null registrationId leaves registration_id out of the query entirely rather than sending
     * an empty value.
     */
    @DELETE("/api/v1/session")
    fun logout(@Query(value = "registration_id") registrationId: String?): Observable<Response<ResponseBody>>

    @POST("/api/v1/federated_credentials")
    fun retrieveUploadParameters(): Observable<S3UploadParametersDto>

    @GET("/api/v1/account")
    fun getAccount(): Observable<AccountResponseDto>

    /**
     * The id is URL-encoded into the path, so an id containing "/" becomes %2F and stays one
     * segment.
     */
    @GET("/api/v2/users/{id}/badges")
    fun getBadges(@Path(value = "id") id: String): Observable<BadgesResponse>

    @PUT("/api/v1/account")
    fun updateUserAccount(@Body updateUserAccountRequest: UpdateAccountRequestDto): Observable<AccountResponseDto>

    @POST("/api/v1/passwords")
    fun requestPasswordReset(@Body passwordResetRequest: PasswordResetParamDto): Observable<Response<ResponseBody>>

    @PATCH("/api/v2/account/marketing_preferences")
    fun setDigestEmailStatus(@Body params: Map<String, @JvmSuppressWildcards Boolean>): Observable<MarketingPreferencesResponse>

    @GET("/api/v2/account/marketing_preferences")
    fun getDigestEmailStatus(): Observable<MarketingPreferencesResponse>

    @GET("/api/v2/account/referral_invite_link")
    fun referralInviteLink(): Observable<AccountInviteLinkDto>

    @GET("/api/v2/mailing_lists")
    fun getMailingList(): Observable<MailingResponseDto>

    /**
     * The placeholder object is still serialized by the converter and sent as the body, and a
     * non-2xx status arrives as an error because the plain ResponseBody type is used.
     */
    @POST("/api/v2/mailing_lists/{list_id}/registration")
    fun registerMailingList(@Path("list_id") listId: String, @Body dummy: Any): Observable<ResponseBody>

    @POST("/api/v2/account/email")
    fun changeDisplayEmail(@Body changeDisplayEmailRequest: EmailParamDto): Observable<ChangeEmailResponseDto>

    @POST("/api/v2/account/complete_onboarding")
    fun completeOnboarding(@Body dummy: Any?): Observable<ResponseBody>

    /**
     * Unlike completeOnboarding, this returns Response, so a failed resend is emitted as a normal
     * item and the caller must test its status.
     */
    @POST("/api/v1/account/confirmations/resend")
    fun resendEmailConfirmation(@Body dummy: Any?): Observable<Response<ResponseBody>>

    @POST("/api/v2/magic_links")
    fun magicLinks(@Body params: EmailParamDto): Observable<Response<ResponseBody>>

    @POST("/api/v2/magic_sessions")
    fun magicSessions(@Body params: MagicLinkParamDto): Observable<SessionResponse>

    @POST("/api/v1/account/avatar")
    fun createAvatarRequest(@Body createAvatarRequest: CreateAvatarRequestDto): Observable<CreateAvatarResponseDto>

    /**
     * The Gson JsonObject is written out as given, which lets callers build the field keys at
     * runtime instead of through a fixed DTO.
     */
    @PATCH("/api/v2/account/custom_user_values")
    fun updateCustomUserValues(@Body values: JsonObject): Observable<ResponseBody>

    @PATCH("/api/v2/account/legal_document_agreement")
    fun reportLegalDocuments(@Body legal: LegalDocumentUpdateParamDto): Observable<Response<ResponseBody>>

    companion object Factory {
        // Retrofit builds a dynamic proxy and checks each method's annotations on first use, so
        // the Retrofit passed in needs a Gson-capable converter and an RxJava 2 call adapter for
        // these types.
        fun create(retrofit: Retrofit): AccountServiceRetrofit = retrofit.create(AccountServiceRetrofit::class.java)
    }
}
