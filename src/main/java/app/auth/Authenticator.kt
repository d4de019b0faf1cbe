package app.auth

import app.authenticator.JavaNetAuthenticator
import java.io.IOException

interface Authenticator {

    /**
     * Returns a request that satisfies the authentication challenge in [response], or null if it
     * cannot be satisfied.
     */
    @Throws(IOException::class)
    fun authenticate(route: Route?, response: Response): Request?

    companion object {

        /** An authenticator that knows no credentials and makes no attempt to authenticate.  */
        @JvmField
        val NONE: Authenticator = NoAuthenticator()

        // The instance is created when the companion loads, even if only NONE is used.
        @JvmField
        val JAVA_NET: Authenticator = JavaNetAuthenticator()

        // Returning null tells the caller the challenge can't be met, so no retry with credentials
        // is made.
        private class NoAuthenticator : Authenticator {
            override fun authenticate(route: Route?, response: Response): Request? {
                return null
            }
        }

    }
}
