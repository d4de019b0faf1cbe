/*
 * Answers the paywall's premium check by reading the repository's latest configuration on every
 * access, so a newer configuration changes the answer at once.
 */
package premium

import app.config.ConfigurationRepository

/**
 * Reads the paywall settings from the latest configuration the server sent; before any has
 * arrived nothing counts as premium.
 */
class TrialPolicyImpl(private val repository: ConfigurationRepository) : PayWallComponent {
    override val isPremium: Boolean
        get() = repository.latestConfiguration.value?.premiumAuthorisationEnabled ?: false
}
