/*
 * Stores the token as one JSON string under "authToken", after mapping it to an AuthTokenDto, in
 * preferences returned by the supplied factory. load first moves any token found in the older
 * DES-encrypted preferences file, named after AuthenticationToken's class, into this store. save
 * and clear also wipe that older file. create2 supplies EncryptedSharedPreferences, which are
 * created the first time they are used.
 */
package app.auth.vault

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.network.di.AuthenticationTokenDto as AuthTokenDto
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

class LoginDataVault2(
        private val application: Application,
        private val sharedPreferences: () -> SharedPreferences) : LoginDataVault {

    private val mapper = AuthTokenDto.AuthTokenDtoMapper()
    /**
     * A camelCase field such as refreshToken would be written and read as refresh_token.
     */
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    override fun save(authToken: AuthenticationToken) {
        // Wiping the older file first means a later load finds no refresh_token there, so it will
        // not migrate an older token over this one.
        clearPreferences(application)

        val authTokenDto = mapper.fromAuthToken(authToken)
        val json = gson.toJson(authTokenDto)

        sharedPreferences().edit().putString("authToken", json).apply()
    }

    private fun clearPreferences(context: Context) {
        context.getSharedPreferences(TAG, 0).edit().clear().apply()
    }

    // Moves a token kept in the old DES-encrypted preferences into the encrypted store
    private fun migrateLegacyPreferences(loginDataVault: LoginDataVault, context: Context) {
        val preferences: SharedPreferences = context.getSharedPreferences(TAG, 0)

        // The presence of refresh_token alone decides whether migration runs.
        if (preferences.contains("refresh_token")) {
            val crypter = DesStringCipher("<legacy-key>", "<legacy-salt>")
            val accountModel = AuthenticationToken(
                    secretId = crypter.decryptWithoutSalt(preferences.getString("secret_id", "")),
                    expires = crypter.decryptWithoutSalt(preferences.getString("expires", "")),
                    secret = crypter.decryptWithoutSalt(preferences.getString("secret", "")),
                    refreshToken = crypter.decryptWithoutSalt(preferences.getString("refresh_token", ""))
            )
            loginDataVault.save(accountModel)
            preferences.edit().clear().apply()
        }
    }

    override fun clear() {
        clearPreferences(application)
        sharedPreferences().edit().clear().apply()
    }

    override fun load(): AuthenticationToken? {
        // Migration runs on every load. The first call moves a legacy token, and later calls find
        // no refresh_token and skip the move.
        migrateLegacyPreferences(this, application)

        val json = sharedPreferences().getString("authToken", null)

        if (json.isNullOrEmpty()) {
            return null
        }

        // Malformed JSON, or a DTO that fails to convert, is logged and treated the same as having
        // no stored token.
        try {
            val authTokenDto = gson.fromJson<AuthTokenDto>(json, AuthTokenDto::class.java)
            return authTokenDto.toAuthToken()
        } catch (e: IllegalArgumentException) {
            Log.e("LoginDataVault", "Deserialized malformed token", e)
        } catch (e: JsonSyntaxException) {
            Log.e("LoginDataVault", "Exception inflating AuthenticationToken from prefs", e)
        }

        return null
    }

    companion object {

        fun create2(application: Application): LoginDataVault2 {
            // Nothing is created when create2 runs. The master key and the encrypted file are made
            // on the first call to the factory, and every later call returns that same instance.
            // LazyThreadSafetyMode.NONE adds no locking around that first creation.
            val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                EncryptedSharedPreferences.create("encryptedAuth",
                        masterKey,
                        application,
                        PrefKeyEncryptionScheme.AES256_SIV,
                        PrefValueEncryptionScheme.AES256_GCM)
            }

            return LoginDataVault2(application) { sharedPreferences }
        }

        /**
         * TAG also serves as the name of the older preferences file.
         */
        private val TAG = AuthenticationToken::class.java.name
    }

}
