/*
 * Carries an optional Android version string, which is null when it is absent.
 */
package uk.co.valroro.disciple.core.service.config.dto

class MinSupportedVersion(
    val android: String? = null
)
