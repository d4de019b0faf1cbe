/*
 * Describes the JSON shape of a group for Gson, binding each property to a short single-letter key
 * through SerializedName; it holds data only.
 */
package account.mapping

import com.google.gson.annotations.SerializedName
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission

/**
 * Every parameter is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor and a key missing from the JSON leaves its property null. The keys, not the property
 * names, decide what is read, so a property can be renamed freely, but changing a key stops JSON
 * written with the old key from filling that field.
 */
data class GroupMapping(
    @SerializedName("q") val id: String? = null,
    @SerializedName("g") val name: String? = null,
    @SerializedName("o") val layout: LayoutType? = null,
    @SerializedName("p") val image: ImageFromApiMapping? = null,
    @SerializedName("l") val membersCount: Int? = null,
    @SerializedName("h") val key: String? = null,
    @SerializedName("j") val postingPermission: PostingPermission? = null,
    @SerializedName("k") val hottestFilterEnabled: Boolean? = null,
    @SerializedName("u") val imageDefault: Boolean? = null,
    @SerializedName("n") val description: String? = null,
    @SerializedName("v") val commentingEnabled: Boolean? = null,
    @SerializedName("w") val sharingEnabled: Boolean? = null,
    @SerializedName("x") val highlightAdmins: Boolean? = null,
    @SerializedName("s") val membersViewable: Boolean? = null,
    @SerializedName("t") val onefeed: Boolean? = null,
    @SerializedName("y") val highlightNewMembers: Boolean? = null,
    @SerializedName("r") val membershipStatus: UserMembership? = null,
    @SerializedName("i") val membershipType: MembershipType? = null,
    @SerializedName("m") val userRole: UserRole? = null
)
