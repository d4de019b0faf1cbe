/*
 * Carries the app's feature flags and settings; each field defaults to false or null, so any value
 * left out at construction falls back to off or unset.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class JsonConfigurationDto(
    val downloadsEnabled: Boolean = false,
    val friendsAndMessagingEnabled: Boolean = false,
    val hidePayviewOnOnboarding: Boolean = false,
    var freeApplication: Boolean = false,
    var forcePremium: Boolean = false,
    var applicationId: String? = null,
    var registrationEnabled: Boolean = false,
    var hideSubscriptionSettings: Boolean? = false,
    val anonymousUsersEnabled: Boolean = false,
    val appsflyerEventsEnabled: Boolean = false,
    var onboardingVideoUrl: String? = null,
    val onboardingWebviews: List<OnboardingWebviewDto>? = null,
    val sentry: SentryDto? = null,
    val enterpriseDistribution: Boolean = false
)
