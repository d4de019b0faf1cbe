/*
 * Groups four non-null strings: title, background colour, web view URL and button text.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class OnboardingWebviewDto(
    val titleText: String,
    val bgColour: String,
    val webviewUrl: String,
    val buttonText: String
)
