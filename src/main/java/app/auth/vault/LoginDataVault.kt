package app.auth.vault

/**
 * A null result from load means no usable token is available.
 */
interface LoginDataVault {
    fun save(authToken: AuthenticationToken)

    /**
     * Delete all stored secrets
     */
    fun clear()

    /**
     * Load token from secret store
     */
    fun load(): AuthenticationToken?
}
