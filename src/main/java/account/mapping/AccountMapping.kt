/*
 * Describes the account JSON that Gson reads and writes, binding each Kotlin property to a short
 * letter key through @SerializedName. Nested objects use other mapping types from this package:
 * groups use GroupMapping, custom values use CustomValueMapping, the legal agreement uses
 * AgreedLegalMapping and the avatar uses ImageFromApiMapping.
 */
package account.mapping

import com.google.gson.annotations.SerializedName
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus

/**
 * Every property is nullable and defaults to null, so a key absent from the JSON leaves its
 * property null and any conversion code must supply fallbacks. Keys are case-sensitive: "g" fills
 * accessibleGroups while "G" fills followedUsersCount, so changing only the case of a key changes
 * which property it binds to.
 */
data class AccountMapping(

        @SerializedName("h") val id: String? = null,

        @SerializedName("j") val displayName: String? = null,

        @SerializedName("g") val accessibleGroups: List<GroupMapping>? = null,

        @SerializedName("u") val emailConfirmationRequired: Boolean? = null,

        @SerializedName("n") val sex: String? = null,

        @SerializedName("G") val followedUsersCount: Int? = null,

        @SerializedName("w") val followed: Boolean? = null,

        @SerializedName("p") val facebookUid: String? = null,

        @SerializedName("q") val canPush: Boolean? = null,

        @SerializedName("y") val friendsCount: Int? = null,

        @SerializedName("i") val email: String? = null,

        @SerializedName("l") val relationship: Relationship? = null,

        @SerializedName("k") val avatar: ImageFromApiMapping? = null,

        @SerializedName("F") val followersCount: Int? = null,

        @SerializedName("v") val emailConfirmed: Boolean? = null,

        @SerializedName("x") val followable: Boolean? = null,

        @SerializedName("s") val role: RoleType? = null,

        @SerializedName("A") val customUserValues: List<CustomValueMapping>? = null,

        @SerializedName("t") val verified: Boolean? = null,

        @SerializedName("E") val subscriptionStatus: SubscriptionStatus? = null,

        @SerializedName("z") val postsCount: Int? = null,

        @SerializedName("C") val agreedLegal: AgreedLegalMapping? = null,

        @SerializedName("r") val accessibleWalls: List<String>? = null,

        @SerializedName("B") val trialTaken: Boolean? = null,

        @SerializedName("D") val onboardingCompleted: Boolean? = null,

        @SerializedName("o") val acceptsFriendRequests: Boolean? = null
)
