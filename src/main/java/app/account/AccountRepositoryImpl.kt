/*
 * Implements the account repository: each method wraps an AccountService call (or a media upload)
 * in an RxJava Observable, and most of them subscribe on the io scheduler and turn thrown errors
 * into Result.Failure values. The login paths unwrap the session payload with AccountMapper and
 * save it into LoginDataVault as a side effect before they emit. Account loads and updates zip the
 * account response with the group list, build an Account, write it to the SessionStore and then
 * push it into accountSubject. getCurrentAccount reads that subject synchronously. The subject is
 * seeded from the store at construction and reset together with the store by clear.
 */
package app.account

import android.util.Log
import app.account2.AccountMapper
import okhttp3.ResponseBody as EmptyResponse
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import app.groups.GroupRepository
import app.auth.vault.AuthenticationToken as AccountModel
import app.auth.vault.LoginDataVault
import app.network.di.SessionResponse
import app.upload.MediaUploader
import app.upload.UploadProgressListener
import com.google.gson.JsonObject
import core.kernel.Result
import core.kernel.flatMap
import core.kernel.getLeft
import core.kernel.getRight
import core.kernel.toBasicError
import core.kernel.toEitherBasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BadgesResponse
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.MarketingPreferencesResponse
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.account.AccountService
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto
import uk.co.valroro.disciple.core.service.account.dto.AccountResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.account.dto.CustomUserFieldsDto
import uk.co.valroro.disciple.core.service.account.dto.DigestEmailRequestDto
import uk.co.valroro.disciple.core.service.account.dto.EmailParamDto
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto
import uk.co.valroro.disciple.core.service.account.dto.MailingResponseDto
import uk.co.valroro.disciple.core.service.account.dto.MagicLinkParamDto
import uk.co.valroro.disciple.core.service.account.dto.PasswordResetParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterFacebookParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterGoogleParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterResponseDto
import uk.co.valroro.disciple.core.service.account.dto.UpdateAccountRequestDto

class AccountRepositoryImpl(
    private val accountService: AccountService,
    private val uploadService: MediaUploader,
    private val groupsRepository: GroupRepository,
    private val loginDataVault: LoginDataVault,
    private val accountStoreProxy: SessionStore
) : AccountApi {

    /**
     * Holds the latest known account for getCurrentAccount; as a BehaviorSubject it keeps only the
     * most recent value, and it has none until restoreAccount or a successful load pushes one. It
     * is a var because clear swaps in a fresh, empty subject.
     */
    private var accountSubject: BehaviorSubject<Result<BasicError, Account?>> = BehaviorSubject.create()

    /**
     * This block must stay below the accountSubject declaration, because Kotlin runs property
     * initializers and init blocks in source order; placed above it, restoreAccount would call
     * onNext on an uninitialized subject.
     */
    init {
        restoreAccount()
    }

    /**
     * Issues one unsubscribeMailingList request per id, and each emitted result is mapped through
     * success(ids), so the caller sees one emission per response, each carrying the full input
     * list.
     */
    override fun resolveUserIds(ids: List<String>): Observable<Result<BasicError, List<String>>> {
        return ids.map { accountService.unsubscribeMailingList(it) }
            .let {
                // concat subscribes to the requests one after another, so they run sequentially in
                // list order; for an empty ids list it completes at once without emitting.
                Observable.concat(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { either ->
                        either.success(ids)
                    }
            }
    }

    /**
     * Redeems an emailed magic-link code for a session; on success the unwrapped token is saved in
     * the vault before it is emitted.
     */
    override fun verifyEmailCode(code: String): Observable<Result<BasicError, AccountModel>> =
        accountService.loginMagicLink(MagicLinkParamDto(code = code))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { either ->
                either.getRight()!!.let {
                    // If the service result carries no success value, getRight() yields null and
                    // !! throws inside map; onErrorReturn below then turns that exception into a
                    // failure through toEitherBasicError.
                    AccountMapper.mapper
                        .unwrap(it.data)
                        .also {
                            // The save runs on the io thread inside map, so the vault already
                            // holds the token by the time any subscriber receives the Success.
                            loginDataVault.save(it)
                        }
                }.let {
                    Result.Success(it) as Result<BasicError, AccountModel>
                }
            }
            .onErrorReturn { it.toEitherBasicError() }

    override fun updateMarketingPreferences(
        optInFeed: Boolean?,
        optInModal: Boolean?,
        optOut: Boolean?,
        optIn: Boolean?,
        digestEmail: Boolean?
    ): Observable<Result<BasicError, MarketingPreferencesResponse>> {
        // The five nullable flags are packed into a DTO and flattened to a map for the request;
        // results are delivered on the Android main thread, unlike most methods here.
        DigestEmailRequestDto(optInFeed, optInModal, optOut, optIn, digestEmail).toHashMap()
            .let { params ->
                return accountService.setDigestEmailStatus(params)
                    .onErrorReturn { Result.Failure(it.toBasicError()) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }


    }

    /**
     * Sends the accepted privacy-policy and terms versions; with no onErrorReturn, network
     * exceptions reach the subscriber as onError rather than as a Failure value.
     */
    override fun fetchLegalDocumentUpdate(
        ppVersion: Int?,
        tcVersion: Int?
    ): Observable<Result<BasicError, LegalDocumentUpdateParamDto>> =
        LegalDocumentUpdateParamDto(ppVersion, tcVersion)
            .let {
                accountService.reportLegalDocuments(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * Thrown errors become a Failure value, and results arrive on the main thread, so a subscriber
     * can update UI directly.
     */
    override fun getDigestEmailStatus() =
        accountService.getDigestEmailStatus()
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * flatMap applies MailingListMapper to the successful payload, converting the response DTO
     * into MailingItem values.
     */
    override fun getMailingList(): Observable<Result<BasicError, List<MailingItem>>> {
        return accountService.getMailingList()
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { it.flatMap(MailingListMapper) }
    }

    /**
     * Each DTO field is converted by CustomFieldsMapper; an empty field list still yields a
     * Success with an empty ArrayList.
     */
    override fun getCustomUserFields(): Observable<Result<BasicError, ArrayList<CustomUserField>>> {
        return accountService.getCustomUserFields()
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map { either -> either.flatMap(CustomFieldsMapper) }
    }

    /**
     * Despite the method name, the request sent is accountService.deleteAccount(); the raw
     * response body is passed through as the success value.
     */
    override fun fetchAccountSettings(): Observable<Result<BasicError, EmptyResponse>> {
        return accountService.deleteAccount()
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
    }

    /**
     * zip waits for both the account request and the group list and pairs their emissions in
     * order, so an account is built only once both have arrived.
     */
    override fun fetchAccount(): Observable<Result<BasicError, Account>> {
        return Observable.zip(
            accountService.getAccount(),
            groupsRepository.getGroupsList(),
            { either, groupsEither ->

                zipLoadedAccount(either, groupsEither)
            })
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map {
                // Runs after zipLoadedAccount has already written the account to the store, so the
                // store is updated before the subject.
                cacheAccountOnSucess(it)
            }
            .onErrorReturn { Result.Failure(it.toBasicError()) }
    }

    /**
     * Builds an Account from the response user and the group list, persists it, and wraps it in a
     * Success; a failed account response makes !! throw, which fetchAccount's onErrorReturn
     * converts into a Failure.
     */
    private fun zipLoadedAccount(
        either: Result<BasicError, AccountResponseDto>,
        groupsEither: List<Group>
    ) = either.getRight()!!.let {

        AccountMapper.mapper.toAccount(it.user, ArrayList(groupsEither)).also {
            Log.e("ERROR_TAG_AA", "LOAD_USER_REQ_1")
            saveAccount(it)
        }.let {
            Result.Success(it) as Result<BasicError, Account>
        }
    }

    private fun cacheAccountOnSucess(it: Result<BasicError, Account>): Result<BasicError, Account> {
        // The input always comes from zipLoadedAccount as a Success, so getRight() is non-null
        // here; the same account is then returned unchanged.
        accountSubject.onNext(Result.Success(it.getRight()!!))
        return it
    }

    /**
     * Registration maps the response through mapRegisterResponse but neither saves the account to
     * the store nor updates accountSubject.
     */
    override fun registerWithEmail(
        email: String,
        password: String,
        ppVersion: Int,
        tcVersion: Int
    ): Observable<Result<RegisterError, Account>> {
        return accountService.register(
            RegisterParamDto(email, password, ppVersion, tcVersion))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                mapRegisterResponse(it)
            }
            .onErrorReturn { Result.Failure(RegisterError(it.toBasicError())) }
    }

    /**
     * The registration id is passed straight through; errors are not converted, so they reach the
     * subscriber as onError.
     */
    override fun logout(registrationId: String): Observable<Result<BasicError, String>> =
        accountService.logout(registrationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())


    override fun getBadges(userId: String): Observable<Result<BasicError, BadgesResponse>> =
        accountService.getBadges(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    override fun resetPassword(email: String): Observable<Result<BasicError, String>> =
        accountService.requestPasswordReset(PasswordResetParamDto(email))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    override fun referralInviteLink(): Observable<Result<BasicError, AccountInviteLinkDto>> =
        accountService.referralInviteLink()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * The login response is unwrapped and saved to the vault in onLoginResponse; thrown errors,
     * including a failed result hitting !!, become a Failure.
     */
    override fun loginWithEmail(email: String, password: String): Observable<Result<BasicError, AccountModel>> =
        accountService.login(LoginParamDto(email, password))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { onLoginResponse(it) }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * Same flow as loginWithEmail, but with the unwrap and vault save written inline.
     */
    override fun loginWithFacebook(facebookToken: String): Observable<Result<BasicError, AccountModel>> =
        accountService.loginFacebook(LoginFacebookParamDto(facebookToken))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                it.getRight()!!.let {
                    AccountMapper.mapper
                        .unwrap(it.data)
                        .also { loginDataVault.save(it) }
                }.let {
                    Result.Success(it) as Result<BasicError, AccountModel>
                }
            }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * The optional id is forwarded as given in the request DTO; the response handling matches
     * loginWithFacebook.
     */
    override fun loginWithGoogle(
        googleToken: String,
        appsflyerId: String?
    ): Observable<Result<BasicError, AccountModel>> {
        return accountService.loginGoogle(
            LoginGoogleParamDto(googleToken, appsflyerId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                it.getRight()!!.let {
                    AccountMapper.mapper
                        .unwrap(it.data)
                        .also { loginDataVault.save(it) }
                }.let {
                    Result.Success(it) as Result<BasicError, AccountModel>
                }
            }
            .onErrorReturn { it.toEitherBasicError() }
    }

    override fun registerWithFacebook(
        displayName: String,
        facebookToken: String,
        ppVersion: Int,
        tcVersion: Int
    ): Observable<Result<RegisterError, Account>> {
        return accountService.registerFacebook(
            RegisterFacebookParamDto(displayName, facebookToken, ppVersion, tcVersion))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                mapRegisterResponse(it)
            }
            .onErrorReturn { Result.Failure(RegisterError(it.toBasicError())) }
    }

    /**
     * The accepted document versions go into the request DTO; the result is converted by the
     * shared mapRegisterResponse.
     */
    override fun registerWithGoogle(
        displayName: String,
        googleToken: String,
        appsflyerId: String?,
        acceptedPP: Int,
        acceptedTC: Int
    ): Observable<Result<RegisterError, Account>> {

        return accountService.registerGoogle(
            RegisterGoogleParamDto(displayName, googleToken, appsflyerId, acceptedPP, acceptedTC))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                mapRegisterResponse(it)
            }
            .onErrorReturn { Result.Failure(RegisterError(it.toBasicError())) }
    }

    /**
     * Every emission, whichever result it carries, is mapped to Success(true); only a thrown error
     * yields a Failure.
     */
    override fun checkLoginState(): Observable<Result<BasicError, Boolean>> =
        accountService.getAccountUnits()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { Result.Success(true) as Result<BasicError, Boolean> }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * Returns null when the subject has no value yet (for example, right after clear) or when its
     * latest value is not a success.
     */
    override fun getCurrentAccount(): Account? = accountSubject.value?.getRight()

    override fun completeRegistration(
        bornAt: DateTime?,
        sex: String?,
        location: String?,
        facebookToken: String?,
        displayName: String?,
        email: String?,
        onboardingCompleted: Boolean

    ): Observable<Result<BasicError, Account>> {
        // Sends the profile update and loads the groups together; zipUpdatedAccount persists the
        // rebuilt account and publishes it to accountSubject before this emits.
        return Observable.zip(
            accountService.updateUserAccount(
                UpdateAccountRequestDto(bornAt, sex, location, facebookToken, displayName, email, onboardingCompleted)),
            groupsRepository.getGroupsList(),
            { either, groups ->
                zipUpdatedAccount(either, groups)
            })
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn {
                Result.Failure(it.toBasicError()) as Result<BasicError, Account>
            }
    }

    /**
     * Order matters: the account is saved to the store first and then pushed to the subject, so a
     * reader of either sees the same account.
     */
    private fun zipUpdatedAccount(either: Result<BasicError, AccountResponseDto>, groups: List<Group>) = either
        .getRight()!!
        .let {

            AccountMapper.mapper.toAccount(it.user, ArrayList(groups))
        }
        .also { Log.e("ERROR_TAG_AA", "UPDATE_USER_REQ_2") }
        .also { saveAccount(it) }
        .also { it ->
            accountSubject.onNext(Result.Success(it))
        }
        .let {
            Result.Success(it) as Result<BasicError, Account>
        }

    /**
     * On success the caller receives the email address it passed in, not the server payload.
     */
    override fun sendVerificationEmail(email: String): Observable<Result<BasicError, String>> =
        accountService.magicLinkRequestCode(EmailParamDto(email = email))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { checkMagicLinkRequest(it, email) }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * A failed request is replaced by an empty BasicError(), so any error detail from the service
     * is not carried to the caller.
     */
    private fun checkMagicLinkRequest(
        either: Result<BasicError, Any>,
        email: String
    ) = if (either.isRight()) {
        Result.Success(email) as Result<BasicError, String>
    } else {
        Result.Failure(BasicError()) as Result<BasicError, String>
    }


    override fun clear() {
        // A new subject is created rather than emitting on the old one, so getCurrentAccount
        // returns null until a later load pushes a value.
        accountSubject = BehaviorSubject.create()
        accountStoreProxy.clear()
    }

    /**
     * The custom values are sent first; only a successful send triggers a reload of the account
     * and groups.
     */
    override fun updateCustomUserValues(values: JsonObject): Observable<Result<BasicError, Account>> {
        return accountService.updateCustomUserValues(values)
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .switchMap {
                // With switchMap, a newer emission from upstream cancels a reload still in
                // progress; a failure without a left value falls back to an empty BasicError().
                if (it.isRight()) onUpdateCustomValuesResponse(it)
                else Observable.just(Result.Failure(it.getLeft() ?: BasicError()) as Result<BasicError, Account>)
            }

    }

    // Reloads the account and the available groups once the custom values were sent.
    private fun onUpdateCustomValuesResponse(it: Result<BasicError, EmptyResponse>) =
        Observable.zip(
            accountService.getAccount(),
            groupsRepository.getGroupsList(),
            { accountResponseDto, availableGroups ->
                zipAccountWithGroups(accountResponseDto, availableGroups)
            })
            .onErrorReturn {
                // Errors from either the account reload or the group load end up here as a
                // Failure, instead of terminating the stream.
                onCustomValuesError(it)
            }


    private fun onCustomValuesError(it: Throwable) =
        Result.Failure(it.toBasicError()) as Result<BasicError, Account>


    /**
     * Rebuilds the Account with the available groups, then saves it and publishes it in the same
     * order as zipUpdatedAccount.
     */
    private fun zipAccountWithGroups(
        accountResponseDto: Result<BasicError, AccountResponseDto>,
        availableGroups: List<Group>
    ) =
        accountResponseDto
            .getRight()!!
            .let {
                AccountMapper.mapper.toAccount(it.user, ArrayList(availableGroups))
                    .also {
                        saveAccount(it)
                        accountSubject.onNext(Result.Success(it))
                    }
                    .let { Result.Success(it) as Result<BasicError, Account> }

            }

    /**
     * Only writes to the store; callers that also need getCurrentAccount to change must push to
     * accountSubject themselves.
     */
    fun saveAccount(account: Account) {
        accountStoreProxy.saveAccount(account)
    }

    /**
     * Called from init; when the store has nothing saved, the subject stays empty.
     */
    fun restoreAccount() {
        accountStoreProxy.read()?.let {
            accountSubject.onNext(Result.Success(it))
        }
    }

    /**
     * The single file is uploaded with an AvatarRequestHolder; this chain sets no scheduler of its
     * own, so it runs where uploadMedia and createAvatarRequest place their work.
     */
    override fun uploadAvatar(file: UploadMediaFile, listener: UploadProgressListener) =
        uploadService.uploadMedia(listOf(file), listener, AvatarRequestHolder())
            .switchMap {
                either ->
                either.foldTo(ErrorToObservableMapper) { either ->
                    accountService.createAvatarRequest(either.toRequestDto())
                }
            }


    /**
     * Wraps an upload error in a one-item Observable of Failure, so switchMap can return the same
     * stream type on both paths.
     */
    object ErrorToObservableMapper : (BasicError) -> Observable<Result<BasicError, CreateAvatarResponseDto>> {
        override fun invoke(error: BasicError): Observable<Result<BasicError, CreateAvatarResponseDto>> =
            Observable.just(Result.Failure(error))
    }

    /**
     * Shared by loginWithEmail; a failed result makes !! throw, which the caller's onErrorReturn
     * converts.
     */
    private fun onLoginResponse(it: Result<BasicError, SessionResponse>): Result<BasicError, AccountModel> {
        val response = it.getRight()!!
        return response.let { dto ->
            AccountMapper.mapper
                .unwrap(dto.data)
                .also { unwrapped ->
                    loginDataVault.save(unwrapped)
                }
        }.let {
            Result.Success(it)
        }
    }

    companion object {

        /**
         * A non-null success value becomes an Account built from the user alone, with no groups;
         * otherwise the left value is wrapped in a RegisterError.
         */
        private fun mapRegisterResponse(it: Result<BasicError, RegisterResponseDto>) =
            it.getRight().let { dto ->
                if (dto != null) {
                    dto.let {
                        AccountMapper.mapper.toAccount(it.user)
                    }.let {
                        Result.Success(it) as Result<RegisterError, Account>
                    }
                } else {
                    Result.Failure(RegisterError(it.getLeft())) as Result<RegisterError, Account>
                }

            }


        object MailingListMapper : (MailingResponseDto) -> Result<BasicError, List<MailingItem>> {
            override fun invoke(response: MailingResponseDto): Result<BasicError, List<MailingItem>> =
                AccountMapper.mapper.toMailingItems(response).let { Result.Success(it) }
        }

        /**
         * The converted fields are copied into an ArrayList because the declared result type
         * requires ArrayList rather than List.
         */
        object CustomFieldsMapper : (CustomUserFieldsDto) -> Result<BasicError, ArrayList<CustomUserField>> {
            override fun invoke(response: CustomUserFieldsDto): Result<BasicError, ArrayList<CustomUserField>> =
                response.let {
                    it.customUserFields.map { AccountMapper.mapper.toCustomUserField(it) }
                }.let { Result.Success(ArrayList(it)) }
        }
    }
}
