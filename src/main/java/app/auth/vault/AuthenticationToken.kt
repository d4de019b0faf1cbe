/*
 * Holds the credentials used to sign network requests. buildHeaders always adds the secret id and
 * adds the secret only when it is non-null. signRequest copies the request, adds those headers and
 * a fixed revision header, and returns the copy.
 */
package app.auth.vault

import okhttp3.Request

data class AuthenticationToken(
        val secretId: String,
        val expires: String?,
        val secret: String?,
        val refreshToken: String?) {

    fun buildHeaders(): Map<String, String> {
        val headers = hashMapOf<String, String>()

        headers["X-Secret-Id"] = secretId
        if (secret != null) headers["X-Secret"] = secret

        return headers
    }

    fun signRequest(request: Request): Request {

        val signedRequest = request.newBuilder()

        for (header in buildHeaders())
            signedRequest.addHeader(header.key, header.value)

        signedRequest.addHeader("X-Android-Revision-Number", "2")

        return signedRequest.build()
    }

    companion object
}
