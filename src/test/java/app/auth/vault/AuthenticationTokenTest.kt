/*
 * Checks how AuthenticationToken signs an OkHttp request on a plain JVM, without Robolectric. The
 * id and secret are added as headers beside the request's own, and the refresh token is never
 * sent. A token without a secret adds only its id.
 */
package app.auth.vault

import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthenticationTokenTest {
    private val request = Request.Builder().url("http://localhost/api/posts").header("Accept", "application/json").build()

    @Test
    fun signedRequestCarriesTheSecretsBesideItsOwnHeaders() {
        // The argument order is id, an expiry-like string, secret, refresh token; only id and
        // secret are expected as headers.
        val signed = AuthenticationToken("id-1", "2030-01-01", "s3cret", "refresh").signRequest(request)

        assertEquals("id-1", signed.header("X-Secret-Id"))
        assertEquals("s3cret", signed.header("X-Secret"))
        assertEquals("2", signed.header("X-Android-Revision-Number"))
        assertEquals("application/json", signed.header("Accept"))
        assertNull(signed.header("X-Refresh-Token"))
    }

    @Test
    fun tokenWithoutSecretSendsOnlyItsId() {
        val signed = AuthenticationToken("id-2", null, null, null).signRequest(request)

        assertEquals("id-2", signed.header("X-Secret-Id"))
        assertNull(signed.header("X-Secret"))
    }
}
