/*
 * Saves, reads back and clears one account; read may return null.
 */
package app.session

import uk.co.valroro.disciple.core.kernel.model.entity.Account

interface AccountHolder {
    fun saveAccount(account: Account)
    fun clear()
    fun read(): Account?
}
