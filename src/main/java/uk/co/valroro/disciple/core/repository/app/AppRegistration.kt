/*
 * Answers onboarding and registration questions from the configuration and decides whether a
 * stored location is still usable. The forcePremium, freeApplication, onboarding and sentry values
 * come from loadJsonConfiguration(). Legal, magic-link login and the location check interval come
 * from the relay's latest value, so they need hasConfig() to be true first. The location check
 * combines that interval with the timestamp and accuracy kept in PreferenceStore.
 */
package uk.co.valroro.disciple.core.repository.app

import android.util.Log
import app.config.ConfigurationRepository
import app.prefs.PreferenceStore
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.HOURS_TO_MILLIS
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.MIN_LOCATION_ACCURACY
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl.Companion.TAG
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.disciple.core.service.config.dto.SentryDto

class AppRegistration(
    val configurationService: ConfigurationRepository,
    val localDataStorage: PreferenceStore,
) {
    
    private fun latestConfig(): ConfigurationDto = configurationService.latestConfiguration.value!!
    
    fun forcePremium(): Boolean {
        return configurationService.loadJsonConfiguration().forcePremium
    }
    
    fun freeApplication(): Boolean {
        return configurationService.loadJsonConfiguration().freeApplication
    }
    
    fun getOnboardingVideoUrl(): String? {
        return configurationService.loadJsonConfiguration().onboardingVideoUrl
    }
    
    /**
     * Lets callers test for a loaded configuration before calling the getters that go through
     * latestConfig().
     */
    fun hasConfig(): Boolean = configurationService.latestConfiguration.value != null
    
    /**
     * Throws NullPointerException if called before a configuration is loaded, because
     * latestConfig() unwraps with !!.
     */
    fun hasValidLocation(): Boolean = hasValidLocation(latestConfig())
    
    fun hidePayviewOnOnboarding(): Boolean {
        return configurationService.loadJsonConfiguration().hidePayviewOnOnboarding
    }
    
    fun legal(): LegalDto? = latestConfig().legal
    
    fun loginUsingMagicLinks(): Boolean = latestConfig().loginUsingMagicLinks
    
    fun onboardingWebviews(): List<OnboardingWebviewDto>? {
        return configurationService.loadJsonConfiguration().onboardingWebviews
    }
    
    fun sentry(): SentryDto? = configurationService.loadJsonConfiguration().sentry
    
    /**
     * A location is valid only when the stored verification time falls within the configured
     * interval and the stored accuracy is below MIN_LOCATION_ACCURACY. Example: an interval of
     * 3600 becomes 3,600,000 ms, so a check made 1,000,000 ms ago with stored accuracy 100 returns
     * true. Stored accuracy 6000, or a check made 4,000,000 ms ago, returns false.
     */
    private fun hasValidLocation(configuration: ConfigurationDto): Boolean {
        val lastTimeLocationVerified: Long = localDataStorage.getLastModified()
        val minLocationAccuracyInMeters = localDataStorage.getScale()
        // Multiplies by 1000, treating the configured interval as seconds.
        val locationCheckIntervalInMillis = configuration.locationCheckInterval * 1000
        Log.d(TAG, "LocationCheckInterval (ms): $locationCheckIntervalInMillis")
        Log.d(
            TAG,
            "Time since last refreshListData: ${(System.currentTimeMillis() - lastTimeLocationVerified) / HOURS_TO_MILLIS} hours"
        )
        // A zero or negative interval cannot bound the check, so the location is reported invalid
        // until a positive interval arrives.
        if (locationCheckIntervalInMillis <= 0) {
            Log.d(TAG, "Configuration not ready. Invalid location check interval... skipping till the next run")
            return false
        }
        
        /*
         * If the last time app checked the location did not exceed the predefined interval,
         * the stored accuracy decides whether the location is valid.
         */
        if ((System.currentTimeMillis() - lastTimeLocationVerified) < locationCheckIntervalInMillis) {
            if (minLocationAccuracyInMeters < MIN_LOCATION_ACCURACY) {
                Log.d(TAG, "Location is accurate enough: $minLocationAccuracyInMeters")
                return true
            }
            
            Log.d(TAG, "Location is not accurate enough: $minLocationAccuracyInMeters")
        }
        // Reached both when the interval has elapsed and when the stored accuracy is not below the
        // limit.
        return false
    }
    
    
}
