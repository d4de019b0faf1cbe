/*
 * Builds the AccountApi by handing the account service, media uploader, group repository, login
 * vault and session store proxy to AccountRepositoryImpl.
 */
package app.account

import app.groups.GroupRepository
import app.upload.MediaUploader
import uk.co.valroro.disciple.core.service.account.AccountService
import app.auth.vault.LoginDataVault

open class AccountApiFactory {
    /**
     * Open, so a subclass can return another AccountApi.
     */
    open fun createAccountApi(
            accountService: AccountService,
            uploadService: MediaUploader,
            groupsRepository: GroupRepository,
            loginDataVault: LoginDataVault,
            sessionStoreProxy: SessionStoreProxy
    ): AccountApi {
        return AccountRepositoryImpl(accountService, uploadService, groupsRepository, loginDataVault, sessionStoreProxy)
    }
}
