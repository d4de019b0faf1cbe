/*
 * Exposes the PubNub channel settings from the relay's latest configuration, giving null or an
 * empty prefix instead of throwing while no configuration is loaded.
 */
package uk.co.valroro.disciple.core.repository.app

import app.config.ConfigurationRepository
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.messaging.dto.PubnubChannelNamesDto

class AppPubNubConfig(
    val configurationService: ConfigurationRepository
) {
    
    private fun latestConfig(): ConfigurationDto? = configurationService.latestConfiguration.value
    
    val pubnub: PubnubChannelNamesDto?
        get() = latestConfig()?.pubnub
    
    val pubnubPrefix: String
        get() = latestConfig()?.pubnub?.getPrefix() ?: ""
    
    
}
