/*
 * Gson writes the single flag under the key notifications_enabled rather than under the property's
 * own name.
 */
package uk.co.valroro.disciple.core.service.settings.dto

import com.google.gson.annotations.SerializedName

class NotificationEnabledDto(@SerializedName("notifications_enabled") val notificationEsnabled: Boolean)
