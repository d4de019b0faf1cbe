/*
 * Models a login as idle, failed with its throwable, or succeeded with id, name and token.
 */
package app.register

sealed class LoginResult {
    object Idle : LoginResult()

    data class Error(
        val throwable: Throwable
    ) : LoginResult()

    data class Success(
        private val id: String,
        val name: String,
        val token: String
    ) : LoginResult() {
        /**
         * Rebuilt from the private id on every read, asking for the large picture size.
         */
        val avatarUrl: String
            get() = "https://graph.facebook.com/$id/picture?type=large"
    }
}
