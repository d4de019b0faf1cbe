/*
 * Keeps the session's Account as one JSON string in private SharedPreferences, converting it
 * through AccountMapper to AccountMapping before Gson serializes it. saveAccount overwrites the
 * previous value, clear removes it, and read turns a missing, blank or unparsable string into
 * null.
 */
package account.mapping

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.session.AccountHolder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import uk.co.valroro.disciple.core.kernel.model.entity.Account

class SharedPrefSessionStore(
    private val preferences: SharedPreferences,
    val gson: Gson,
    private val accountMapper: AccountMapper
): AccountHolder {

    /**
     * The preferences file is named after Account's fully qualified class name, so moving or
     * renaming that class points at a different file.
     */
    constructor(application: Application, accountMapper: AccountMapper) : this(
            application.getSharedPreferences(Account::class.java.name, Context.MODE_PRIVATE),
            GsonBuilder().create(),
            accountMapper
    )

    override fun saveAccount(account: Account) {
        val accountMapping = accountMapper.toMapping(account)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit()
                .putString(ACCOUNT_DATA, gson.toJson(accountMapping))
                .apply()
    }

    override fun clear() {
        preferences.edit().remove(ACCOUNT_DATA).apply()
    }

    override fun read(): Account? {
        val json = preferences.getString(ACCOUNT_DATA, null)
        if (json == null || json.isBlank())
            return null
        try {
            val accountMapping = gson.fromJson(json, AccountMapping::class.java)
            return accountMapper.toAccount(accountMapping)
        } catch (exc: JsonSyntaxException) {
            Log.e("SharedPrefSessionStore", "Failed to load account from shared preferences", exc)
        }

        return null
    }

    companion object {
        /**
         * Changing this key leaves any account stored under the old key unread.
         */
        private val ACCOUNT_DATA = "UserData"
    }
}
