/*
 * Holds a session credential (secret id, secret, refresh token, expiry) as nullable mutable
 * fields. It turns the id and secret into header maps, a browser-intent header bundle or a query
 * fragment, and the companion keys name those headers and fields.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

import android.content.Intent
import android.os.Bundle
import android.provider.Browser

class AuthenticationToken {

    var secretId: String? = null

    var expires: String? = null

    var secret: String? = null

    var refreshToken: String? = null

    constructor() {}

    constructor(secretId: String?, secret: String?, refreshToken: String?) {
        this.secretId = secretId
        this.secret = secret
        this.refreshToken = refreshToken
    }

    constructor(secretId: String?, expires: String?, secret: String?, refreshToken: String?) {
        this.secretId = secretId
        this.expires = expires
        this.secret = secret
        this.refreshToken = refreshToken
    }

    /**
     * Only the id and secret are attached, as extra HTTP headers for a browser intent; the refresh
     * token and expiry are left out.
     */
    fun addHeaders(intent: Intent) {
        val headers = Bundle()
        headers.putString(HEADER_X_SECRET_ID, secretId)
        headers.putString(HEADER_X_SECRET, secret)
        intent.putExtra(Browser.EXTRA_HEADERS, headers)
    }

    /**
     * Only non-null fields become entries, so a token with a secret id but no secret gives a
     * one-entry map holding X-Secret-Id.
     */
    fun asMap(): MutableMap<String, String> {
        val tokenMap = HashMap<String, String>()

        if (secretId != null) {
            tokenMap[HEADER_X_SECRET_ID] = secretId ?: ""
        }

        if (secret != null) {
            tokenMap[HEADER_X_SECRET] = secret ?: ""
        }

        return tokenMap
    }

    /**
     * The string starts with an ampersand, so it is meant to be appended after an existing query
     * parameter.
     */
    fun asQuery(): String {
        return "&${HEADER_X_SECRET_ID}=$secretId&${HEADER_X_SECRET}=$secret"
    }

    /**
     * Expiry is not compared, so a token that differs only in expiry still matches.
     */
    fun matches(other: AuthenticationToken): Boolean {
        return secret == other.secret && secretId == other.secretId && refreshToken == other.refreshToken
    }

    override fun toString(): String {
        return "AuthenticationToken{" +
                "secretId='" + secretId + '\''.toString() +
                ", expires='" + expires + '\''.toString() +
                ", secret='" + secret + '\''.toString() +
                ", refreshToken='" + refreshToken + '\''.toString() +
                '}'.toString()
    }

    companion object {
        const val HEADER_X_SECRET = "X-Secret"
        const val HEADER_X_SECRET_ID = "X-Secret-Id"
        const val HEADER_X_ANDROID_REV = "X-Android-Revision-Number"
        const val SECRET_KEY = "secret"
        const val SECRET_ID_KEY = "secret_id"
        const val REFRESH_TOKEN_KEY = "refresh_token"
        const val EXPIRES_KEY = "expires"
    }
}
