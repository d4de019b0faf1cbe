/*
 * Exposes feature flags read from two sources held by ConfigurationRepository: the latest value of
 * its latestConfiguration relay, and the result of loadJsonConfiguration(). Getters built on
 * latestConfig() throw NullPointerException until the relay holds a configuration, so callers
 * should first confirm that one is loaded. Getters that call loadJsonConfiguration() do not touch
 * the relay.
 */
package uk.co.valroro.disciple.core.repository.app

import app.config.ConfigurationRepository
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto

class AppFeatures(
    val configurationService: ConfigurationRepository,
) {
    
    /**
     * Unwraps the relay value with !!, so every getter routed through here fails with
     * NullPointerException while no configuration has been published.
     */
    private fun latestConfig(): ConfigurationDto = configurationService.latestConfiguration.value!!
    
    fun appsflyerEventsEnabled(): Boolean {
        return configurationService.loadJsonConfiguration().appsflyerEventsEnabled
    }
    
    fun areHashtagsEnabled() = latestConfig().areHashtagsEnabled
    
    fun areNewMembersInActivityFeedEnabled() = latestConfig().areNewMembersInActivityFeedEnabled()
    
    fun forcedTrialEnabled() = latestConfig().forcedTrialEnabled
    
    fun friendsAndMessagingEnabled(): Boolean {
        return configurationService.loadJsonConfiguration().friendsAndMessagingEnabled
    }
    
    fun gifUploadEnabled() = latestConfig().gifUploadEnabled
    
    /**
     * Declared Boolean?, unlike the other JSON-backed flags, so callers must decide how to treat
     * null.
     */
    fun hideSubscriptionSettings(): Boolean? {
        return configurationService.loadJsonConfiguration().hideSubscriptionSettings
    }
    
    fun invitationFeedCard() = latestConfig().invitationLinkActivityFeedEnabled
    
    fun invitationMoreButtonVisible() = latestConfig().invitationLinkMoreMenuEnabled
    
    fun isEmailConfirmationEnabled() = latestConfig().isEmailConfirmationEnabled()
    
    fun isEmailNotificationEnabled() = latestConfig().isEmailNotificationEnabled()
    
    fun isTaplyticsEnabled() = latestConfig().taplyticsEnabled
    
    fun musicStreamingServiceEnabled() = latestConfig().musicStreamingServiceEnabled
    
    /**
     * True only when the latest configuration is not invitation-only and the JSON configuration
     * enables registration. When registrationInvitationOnly is true, the && short-circuits and
     * loadJsonConfiguration() is not called.
     */
    fun registrationEnabled() =
        !latestConfig().registrationInvitationOnly &&
                configurationService.loadJsonConfiguration().registrationEnabled
    
    fun stickerPacksEnabled() = latestConfig().stickerPacksEnabled
    
    fun subscriptionsEnabled() = latestConfig().subscriptionsEnabled
    
    fun threadedCommentsEnabled() = latestConfig().threadedCommentsEnabled
    
    
}
