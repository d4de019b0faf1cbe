package app.account

import com.google.gson.JsonObject
import org.joda.time.DateTime
import uc.i_2
import app.auth.EmptyResponse
import app.upload.UploadProgressListener
import core.kernel.Result
import app.login.AccountModel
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
 * Every network call returns a stream of Result carrying either an error or a value; registration
 * calls use RegisterError so callers can tell registration-specific failures apart.
 */
interface AccountApi {
    fun fetchAccount(): i_2<Result<BasicError, Account>>
    fun getCurrentAccount(): Account?
    fun clear()

    fun login(email: String, password: String): i_2<Result<BasicError, AccountModel>>

    fun loginBgFb(facebookToken: String): i_2<Result<BasicError, AccountModel>>

    /**
     * appsflyerId may be null when no attribution id is available; it is passed through as is.
     */
    fun loginBgGoogle(googleToken: String, appsflyerId: String?): i_2<Result<BasicError, AccountModel>>

    fun verifyEmailCode(code: String): i_2<Result<BasicError, AccountModel>>

    fun getCustomUserFields(): i_2<Result<BasicError, ArrayList<CustomUserField>>>

    /**
     * ppVersion and tcVersion are the versions of the privacy policy and terms the user accepted.
     */
    fun register(email: String, password: String, ppVersion: Int, tcVersion: Int): i_2<Result<RegisterError, Account>>

    fun updateCustomUserValues(values: JsonObject): i_2<Result<BasicError, Account>>

    fun sendVerificationEmail(email: String): i_2<Result<BasicError, String>>

    fun resetPassword(email: String): i_2<Result<BasicError, String>>

    fun registerBgMagicLinkComplete(
            bornAt: DateTime,
            sex: String,
            location: String,
            facebookToken: String?,
            displayName: String,
            email: String,
            onboardingCompleted: Boolean
    ): i_2<Result<BasicError, Account>>

    /**
     * Each preference is nullable; null means that preference is passed through without a value.
     */
    fun updateMarketingPreferences(optInFeed: Boolean?, optInModal: Boolean?, optOut: Boolean?, optIn: Boolean?, digestEmail: Boolean?): i_2<Result<BasicError, MarketingPreferencesResponse>>

    fun getMailingList(): i_2<Result<BasicError, List<MailingItem>>>

    fun logout(registrationId: String): i_2<Result<BasicError, String>>

    fun registerBgFb(displayName: String?, facebookToken: String?, ppVersion: Int, tcVersion: Int): i_2<Result<RegisterError, Account>>

    fun getBadges(userId: String): i_2<Result<BasicError, BadgesResponse>>

    fun registerBgGoogle(displayName: String, googleToken: String, appsflyerId: String?, acceptedPP: Int, acceptedTC: Int): i_2<Result<RegisterError, Account>>

    fun fetchAccountSettings(): i_2<Result<BasicError, EmptyResponse>>

    fun checkLoginState(): i_2<Result<BasicError, Boolean>>

    /**
     * Either version may be null to leave that document's accepted version unspecified.
     */
    fun legalDocumentUpdate(ppVersion: Int?, tcVersion: Int?): i_2<Result<BasicError, LegalDocumentUpdateParamDto>>

    fun uploadAvatar(file: UploadMediaFile, listener: UploadProgressListener): i_2<Result<BasicError, CreateAvatarResponseDto>>

    fun referralInviteLink(): i_2<Result<BasicError, AccountInviteLinkDto>>

    /**
     * Takes a list of ids and returns a list of strings; the result order and length are whatever
     * the service returns.
     */
    fun resolveUserIds(ids: List<String>): i_2<Result<BasicError, List<String>>>

    fun getDigestEmailStatus(): i_2<Result<BasicError, MarketingPreferencesResponse>>
}
