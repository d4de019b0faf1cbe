/*
 * Declares login, registration, profile, marketing, badge and avatar calls that each return an
 * Observable of Result carrying either an error or a value. Implementations supply the abstract
 * methods, and every default member only forwards to one of them under another name. So
 * getCurrentAccount alone backs currentAccount and account, completeRegistration backs
 * updateAccount, and fetchAccount backs sendRequest.
 */
package app.account

import com.google.gson.JsonObject
import org.joda.time.DateTime
import io.reactivex.Observable
import okhttp3.ResponseBody as EmptyResponse
import app.upload.UploadProgressListener
import core.kernel.Result
import app.auth.vault.AuthenticationToken as AccountModel
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto

/**
 * Registration calls fail with RegisterError; every other Observable here fails with BasicError.
 */
interface AccountApi {
    fun fetchAccount(): Observable<Result<BasicError, Account>>
    /**
     * A synchronous, possibly null read of the held account, unlike fetchAccount, which goes
     * through an Observable.
     */
    fun getCurrentAccount(): Account?

    /** The signed-in account under the name the screens use. */
    fun currentAccount(): Account? = getCurrentAccount()

    /** The signed-in account, as a property. */
    val account: Account?
        get() = getCurrentAccount()

    fun clear()

    /**
     * Login calls yield AccountModel, which is AuthenticationToken imported under another name,
     * not an Account.
     */
    fun loginWithEmail(email: String, password: String): Observable<Result<BasicError, AccountModel>>

    fun loginWithFacebook(facebookToken: String): Observable<Result<BasicError, AccountModel>>

    /**
     * appsflyerId is nullable here and in registerWithGoogle; Facebook login takes only its token.
     */
    fun loginWithGoogle(googleToken: String, appsflyerId: String?): Observable<Result<BasicError, AccountModel>>

    fun verifyEmailCode(code: String): Observable<Result<BasicError, AccountModel>>

    /**
     * fetchCustomUserFields forwards here, and the result is an ArrayList, so callers receive a
     * mutable list type.
     */
    fun getCustomUserFields(): Observable<Result<BasicError, ArrayList<CustomUserField>>>

    /** getCustomUserFields under the profile's name. */
    fun fetchCustomUserFields() = getCustomUserFields()

    /**
     * ppVersion and tcVersion match acceptedPP and acceptedTC in registerWithGoogle and the
     * nullable pair taken by fetchLegalDocumentUpdate.
     */
    fun registerWithEmail(email: String, password: String, ppVersion: Int, tcVersion: Int): Observable<Result<RegisterError, Account>>

    fun updateCustomUserValues(values: JsonObject): Observable<Result<BasicError, Account>>

    fun sendVerificationEmail(email: String): Observable<Result<BasicError, String>>

    fun resetPassword(email: String): Observable<Result<BasicError, String>>

    /**
     * Only onboardingCompleted is required; updateAccount forwards its seven arguments here in the
     * same order.
     */
    fun completeRegistration(
            bornAt: DateTime?,
            sex: String?,
            location: String?,
            facebookToken: String?,
            displayName: String?,
            email: String?,
            onboardingCompleted: Boolean
    ): Observable<Result<BasicError, Account>>

    /**
     * Each of the five flags is nullable, and the reply is the same MarketingPreferencesResponse
     * type that getDigestEmailStatus returns.
     */
    fun updateMarketingPreferences(optInFeed: Boolean?, optInModal: Boolean?, optOut: Boolean?, optIn: Boolean?, digestEmail: Boolean?): Observable<Result<BasicError, MarketingPreferencesResponse>>

    fun getMailingList(): Observable<Result<BasicError, List<MailingItem>>>

    fun logout(registrationId: String): Observable<Result<BasicError, String>>

    fun registerWithFacebook(displayName: String, facebookToken: String, ppVersion: Int, tcVersion: Int): Observable<Result<RegisterError, Account>>

    fun getBadges(userId: String): Observable<Result<BasicError, BadgesResponse>>

    fun registerWithGoogle(displayName: String, googleToken: String, appsflyerId: String?, acceptedPP: Int, acceptedTC: Int): Observable<Result<RegisterError, Account>>

    /**
     * Yields the okhttp ResponseBody, imported as EmptyResponse, so no parsed value reaches the
     * caller.
     */
    fun fetchAccountSettings(): Observable<Result<BasicError, EmptyResponse>>

    fun checkLoginState(): Observable<Result<BasicError, Boolean>>

    fun fetchLegalDocumentUpdate(ppVersion: Int?, tcVersion: Int?): Observable<Result<BasicError, LegalDocumentUpdateParamDto>>

    /**
     * listener receives upload progress while the Observable carries the final
     * CreateAvatarResponseDto.
     */
    fun uploadAvatar(file: UploadMediaFile, listener: UploadProgressListener): Observable<Result<BasicError, CreateAvatarResponseDto>>

    fun referralInviteLink(): Observable<Result<BasicError, AccountInviteLinkDto>>

    /**
     * Takes a list of id strings and yields a list of strings; unsubscribe forwards here
     * unchanged.
     */
    fun resolveUserIds(ids: List<String>): Observable<Result<BasicError, List<String>>>

    fun getDigestEmailStatus(): Observable<Result<BasicError, MarketingPreferencesResponse>>

    /** Fetches the account again; the mailing screen only waits for the answer. */
    fun sendRequest() = fetchAccount()

    /** completeRegistration under the account screen's name: the given fields are updated. */
    fun updateAccount(
            bornAt: DateTime?,
            sex: String?,
            location: String?,
            facebookToken: String?,
            displayName: String?,
            email: String?,
            onboardingCompleted: Boolean
    ) = completeRegistration(bornAt, sex, location, facebookToken, displayName, email, onboardingCompleted)

    /** Unsubscribes from the mailing lists with the given ids (see resolveUserIds). */
    fun unsubscribe(ids: List<String>) = resolveUserIds(ids)
}
