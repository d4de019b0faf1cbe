/*
 * Carries nullable opt-in and digest email flags and turns them into a Boolean map through a Gson
 * JSON round trip.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

data class DigestEmailRequestDto(
        // @formatter:off
        val globalOptInAsked: Boolean?,
        val globalOptInAskedModal: Boolean?,
        val globalOptOut: Boolean?,
        val globalOptIn: Boolean?,
        val digestEmail: Boolean?
) {
    fun toHashMap(): Map<String, Boolean> {
        val type = object : TypeToken<Map<String, Boolean>>() {}.getType()
        // Snake_case naming yields keys such as global_opt_in_asked.
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        // Gson skips null properties by default, so unset flags are left out of the map.
        return gson.fromJson(gson.toJson(this), type)
    }
}
