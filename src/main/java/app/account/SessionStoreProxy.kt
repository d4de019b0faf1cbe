/*
 * Forwards every SessionStore call to the wrapped AccountHolder, so one object can be passed where
 * either a SessionStore or an AccountHolder is expected.
 */
package app.account

import app.session.AccountHolder
import uk.co.valroro.disciple.core.kernel.model.entity.Account

class SessionStoreProxy(
        private val accountStore: AccountHolder
) : SessionStore, AccountHolder {

    override fun saveAccount(account: Account) {
        accountStore.saveAccount(account)
    }

    override fun read(): Account? {
        return accountStore.read()
    }

    override fun clear() {
        accountStore.clear()
    }
}
