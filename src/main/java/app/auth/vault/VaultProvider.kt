/*
 * Gives callers a LoginDataVault backed by encrypted preferences.
 */
package app.auth.vault

import android.app.Application

object VaultProvider {
    fun createVault(context: Application): LoginDataVault {
        return LoginDataVault2.create2(context)
    }
}
