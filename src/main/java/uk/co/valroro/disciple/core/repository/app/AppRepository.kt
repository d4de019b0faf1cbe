/*
 * Declares the app-level configuration facade. It offers direct getters for single settings,
 * accessors for the AppFeatures, AppPubNubConfig, AppRegistration and AppSections helpers, a
 * loader that fetches configuration as an Observable of Result, and the relay that carries the
 * latest configuration.
 */
package uk.co.valroro.disciple.core.repository.app

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.IapDto
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto

interface AppRepository {
    fun analyticsId(): String
    fun analyticsUrl(): String
    fun appFeatures(): AppFeatures
    fun appPubNub(): AppPubNubConfig
    fun appRegistration(): AppRegistration
    fun appSections(): AppSections
    fun applicationId(): String?
    fun enterpriseUrl(): String
    fun getAreHashtagsEnabled(): Boolean
    fun getEnterpriseDistribution(): Boolean
    /**
     * The enterprise flag is handed to the configuration's own comparison against the running
     * version.
     */
    fun getForceUpdateType(enterprise: Boolean): ForceUpgradeListener.ForceUpgradeType
    fun getHeartbeatInterval(): Int
    fun groupsDashboardImage(): ImageFromApi?
    fun hasConfiguration(): Boolean
    fun iap(): IapDto
    fun isAnalyticsUrlValid(): Boolean
    fun isGifUploadEnabled(): Boolean
    fun isMessagingEnabled(): Boolean
    fun liveStreamHoldingMessage(): String?
    fun livestreamPremiumRequired(): Boolean
    /**
     * Emits either a BasicError or a ConfigurationDto wrapped in Result rather than signalling
     * errors through onError alone.
     */
    fun loadConfiguration(): Observable<Result<BasicError, ConfigurationDto>>
    fun maxChatUsers(): Int
    fun storeUrl(): String?
    fun urlIcons(): UrlIconsDto?
    fun watchConfigurationUpdate(): BehaviorRelay<ConfigurationDto>
}

/** Whether the app is distributed outside the store (from the stored JSON configuration). */
val AppRepository.enterpriseDistribution: Boolean get() = getEnterpriseDistribution()
