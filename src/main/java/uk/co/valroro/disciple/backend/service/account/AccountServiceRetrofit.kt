package uk.co.valroro.disciple.backend.service.account

import com.google.gson.JsonObject
import app.auth.e0_2
import fg.m_2
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import uc.i_2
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
 * Retrofit interface for account and session endpoints. Paths start with "/", so they resolve
 * against the host root of the Retrofit base URL and drop any path segment the base URL carries.
 */
interface AccountServiceRetrofit {
    @GET("/api/v2/custom_user_fields")
    fun customUserFields(): i_2<CustomUserFieldsDto>

    @POST("/api/v1/sessions")
    fun login(@Body loginParams: LoginParamDto): i_2<SessionResponse>

    @POST("/api/v1/accounts")
    fun register(@Body registerRequest: RegisterParamDto): i_2<RegisterResponseDto>

    @POST("/api/v1/facebook_sessions")
    fun loginFacebook(@Body loginFacebookRequest: LoginFacebookParamDto): i_2<SessionResponse>

    @POST("/api/v1/facebook_accounts")
    fun registerFacebook(@Body registerRequest: RegisterFacebookParamDto): i_2<RegisterResponseDto>

    @POST("/api/v2/google_accounts")
    fun registerGoogle(@Body request: RegisterGoogleParamDto): i_2<RegisterResponseDto>

    @POST("/api/v2/google_sessions")
    fun loginGoogle(@Body request: LoginGoogleParamDto): i_2<SessionResponse>

    /**
     * registrationId is nullable; a null query value makes Retrofit omit registration_id from the
     * URL entirely.
     */
    @DELETE("/api/v1/session")
    fun logout(@Query(value = "registration_id") registrationId: String?): i_2<m_2<e0_2>>

    @POST("/api/v1/federated_credentials")
    fun retrieveUploadParameters(): i_2<S3UploadParametersDto>

    @GET("/api/v1/account")
    fun getAccount(): i_2<AccountResponseDto>

    @GET("/api/v2/users/{id}/badges")
    fun getBadges(@Path(value = "id") id: String): i_2<BadgesResponse>

    @PUT("/api/v1/account")
    fun updateUserAccount(@Body updateUserAccountRequest: UpdateAccountRequestDto): i_2<AccountResponseDto>

    @POST("/api/v1/passwords")
    fun requestPasswordReset(@Body passwordResetRequest: PasswordResetParamDto): i_2<m_2<e0_2>>

    @PATCH("/api/v2/account/marketing_preferences")
    fun setDigestEmailStatus(@Body params: Map<String, @JvmSuppressWildcards Boolean>): i_2<MarketingPreferencesResponse>

    @GET("/api/v2/account/marketing_preferences")
    fun getDigestEmailStatus(): i_2<MarketingPreferencesResponse>

    @GET("/api/v2/account/referral_invite_link")
    fun referralInviteLink(): i_2<AccountInviteLinkDto>

    @GET("/api/v2/mailing_lists")
    fun getMailingList(): i_2<MailingResponseDto>

    /**
     * The body is sent only because the endpoint is a POST; its content is whatever the caller
     * passes and is serialized by the configured converter.
     */
    @POST("/api/v2/mailing_lists/{list_id}/registration")
    fun registerMailingList(@Path("list_id") listId: String, @Body dummy: Any): i_2<e0_2>

    @POST("/api/v2/account/email")
    fun changeDisplayEmail(@Body changeDisplayEmailRequest: EmailParamDto): i_2<ChangeEmailResponseDto>

    @POST("/api/v2/account/complete_onboarding")
    fun completeOnboarding(@Body dummy: Any?): i_2<e0_2>

    @POST("/api/v1/account/confirmations/resend")
    fun resendEmailConfirmation(@Body dummy: Any?): i_2<m_2<e0_2>>

    @POST("/api/v2/magic_links")
    fun magicLinks(@Body params: EmailParamDto): i_2<m_2<e0_2>>

    @POST("/api/v2/magic_sessions")
    fun magicSessions(@Body params: MagicLinkParamDto): i_2<SessionResponse>

    @POST("/api/v1/account/avatar")
    fun createAvatarRequest(@Body createAvatarRequest: CreateAvatarRequestDto): i_2<CreateAvatarResponseDto>

    /**
     * Raw JsonObject body, so keys are sent as given and are not checked against the fields
     * returned by customUserFields.
     */
    @PATCH("/api/v2/account/custom_user_values")
    fun updateCustomUserValues(@Body values: JsonObject): i_2<e0_2>

    @PATCH("/api/v2/account/legal_document_agreement")
    fun reportLegalDocuments(@Body legal: LegalDocumentUpdateParamDto): i_2<m_2<e0_2>>

    /**
     * Each create call builds a new proxy from the given Retrofit instance; base URL, converters
     * and call adapter all come from it.
     */
    companion object Factory {
        fun create(retrofit: Retrofit): AccountServiceRetrofit = retrofit.create(AccountServiceRetrofit::class.java)
    }
}
