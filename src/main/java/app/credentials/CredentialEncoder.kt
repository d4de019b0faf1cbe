/*
 * Passes credential text through unchanged on its way into the login request.
 */
package app.credentials

/**
 * Prepares a typed credential for the login request. The request body is JSON, which Gson escapes
 * itself, and the account service takes the email and password as the member typed them (as the
 * other sign-in paths send them), so each value goes on unchanged.
 */
object CredentialEncoder {
    /**
     * Returns its argument as given, empty strings included.
     */
    fun encode(value: String): String = value
}
