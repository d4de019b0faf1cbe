/*
 * Implements AppRepository over one ConfigurationRepository, creating the four helper objects once
 * so each accessor returns the same instance. Most getters read the relay's latest value through
 * latestConfig() and throw until a configuration is published. getForceUpdateType,
 * groupsDashboardImage, isAnalyticsUrlValid and liveStreamHoldingMessage use safe calls instead,
 * falling back to NONE, null or false. applicationId and getEnterpriseDistribution read
 * loadJsonConfiguration(). loadConfiguration() fetches a configuration, and
 * watchConfigurationUpdate() hands out the relay itself.
 */
package uk.co.valroro.disciple.core.repository.app

import app.config.ConfigurationRepository
import app.image2.ImageVersionMapper
import app.prefs.PreferenceStore
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.IapDto
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto
import uk.co.valroro.disciple.core.service.config.dto.VersionDto

class AppRepositoryImpl(
    private val _currentVersion: VersionDto,
    private val configurationService: ConfigurationRepository,
    localDataStorage: PreferenceStore,
) : AppRepository {
    
    /**
     * Every helper shares configurationService, so all of them read the same latest configuration
     * as this class.
     */
    private val appSections = AppSections(configurationService)
    private val appFeatures = AppFeatures(configurationService)
    private val appPubNubConfig = AppPubNubConfig(configurationService)
    private val appRegistration = AppRegistration(
        configurationService = configurationService,
        localDataStorage = localDataStorage,
    )
    
    /**
     * Throws NullPointerException before the first configuration is loaded; nullable-safe getters
     * below read value directly instead.
     */
    private fun latestConfig(): ConfigurationDto = configurationService.latestConfiguration.value!!
    
    /**
     * Maps a null analyticsAppId to an empty string, but still throws if no configuration is
     * loaded.
     */
    override fun analyticsId(): String = latestConfig().analyticsAppId ?: ""
    
    override fun analyticsUrl(): String = latestConfig().analyticsUrl ?: ""
    
    override fun appFeatures(): AppFeatures = appFeatures
    
    override fun appPubNub(): AppPubNubConfig = appPubNubConfig
    
    override fun appRegistration(): AppRegistration = appRegistration
    
    override fun appSections(): AppSections = appSections
    
    override fun applicationId(): String? {
        return configurationService.loadJsonConfiguration().applicationId
    }
    
    override fun enterpriseUrl(): String = latestConfig().enterpriseUrl
    
    override fun getAreHashtagsEnabled(): Boolean = latestConfig().areHashtagsEnabled
    
    override fun getEnterpriseDistribution(): Boolean {
        return configurationService.loadJsonConfiguration().enterpriseDistribution
    }
    
    /**
     * With no configuration this returns NONE. Otherwise the configuration decides by comparing
     * against _currentVersion.
     */
    override fun getForceUpdateType(enterprise: Boolean): ForceUpgradeListener.ForceUpgradeType {
        return configurationService.latestConfiguration.value
            ?.getForceUpdateType(enterprise, _currentVersion)
            ?: ForceUpgradeListener.ForceUpgradeType.NONE
    }
    
    override fun getHeartbeatInterval(): Int = latestConfig().heartbeatInterval
    
    override fun groupsDashboardImage(): ImageFromApi? {
        // Converts the raw image through ImageVersionMapper only when both the configuration and
        // its image are present; otherwise returns null.
        return configurationService.latestConfiguration.value?.groupsDashboardImage?.let {
            ImageVersionMapper.toImage(it)
        }
    }
    
    override fun hasConfiguration(): Boolean = configurationService.latestConfiguration.value != null
    
    override fun iap(): IapDto = latestConfig().iap
    
    /**
     * A null configuration, a null URL and an empty string all give false; only a non-empty URL
     * gives true.
     */
    override fun isAnalyticsUrlValid(): Boolean {
        val url = configurationService.latestConfiguration.value?.analyticsUrl
        return !url.isNullOrEmpty()
    }
    
    override fun isGifUploadEnabled(): Boolean = latestConfig().gifUploadEnabled
    
    override fun isMessagingEnabled(): Boolean = latestConfig().friendsMessagingEnabled
    
    override fun liveStreamHoldingMessage(): String? {
        return configurationService.latestConfiguration.value?.liveStreamHoldingMessage
    }
    
    override fun livestreamPremiumRequired(): Boolean = latestConfig().livestreamPremiumRequired
    
    // Observed and subscribed on the IO scheduler
    override fun loadConfiguration(): Observable<Result<BasicError, ConfigurationDto>> =
        
        configurationService.getConfiguration()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
        
    
    override fun maxChatUsers(): Int = latestConfig().maxChatUsers
    
    override fun storeUrl(): String? = latestConfig().storeUrl
    
    override fun urlIcons(): UrlIconsDto? = latestConfig().urlIcons
    /**
     * Returns the same relay instance that every latestConfig()-based getter reads, so a value
     * accepted into it changes all of their answers.
     */
    override fun watchConfigurationUpdate(): BehaviorRelay<ConfigurationDto> {
        return configurationService.latestConfiguration
    }
    
    companion object {
        /**
         * Threshold for the stored accuracy in AppRegistration: stored values below 5000 count as
         * accurate enough.
         */
        const val MIN_LOCATION_ACCURACY = 5000
        /**
         * 1000 × 60 × 60 = 3,600,000 ms per hour, used only to log the elapsed time in hours.
         */
        const val HOURS_TO_MILLIS = 1000 * 60 * 60
        const val REQUEST_CHECK_SETTINGS = 12212
        /**
         * Log tag shared with AppRegistration.
         */
        const val TAG = "AppRepositoryImpl"
    }
}
