/*
 * Contract for saving, reading and clearing the stored Account.
 */
package app.account

import uk.co.valroro.disciple.core.kernel.model.entity.Account

interface SessionStore {
    fun saveAccount(account: Account)
    fun read(): Account?
    fun clear()
}
