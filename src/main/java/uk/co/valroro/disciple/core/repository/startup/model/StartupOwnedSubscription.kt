/*
 * One owned subscription from the startup data. isValid parses expires_at using microsecond
 * fractions and a UTC offset, and reports whether that moment is still in the future.
 */
package uk.co.valroro.disciple.core.repository.startup.model

import org.joda.time.format.DateTimeFormat

data class StartupOwnedSubscription(val subscription_name: String,
                                    val started_at: String,
                                    val expires_at: String)
{
    fun isValid(): Boolean{
        val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ").withOffsetParsed()
        val endDate = dateFormat.parseDateTime(expires_at)
        return endDate.millis - System.currentTimeMillis() > 0
    }
}
