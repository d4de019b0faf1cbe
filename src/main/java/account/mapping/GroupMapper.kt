/*
 * Translates groups between the domain Group entity and the nullable GroupMapping used for JSON.
 * Both directions hand the image to the injected ImageFromApiMapper and call it only when an image
 * is present. Outbound mapping copies every field as it is, while inbound mapping replaces missing
 * values with fixed fallbacks, so a converted group always has a membership type, posting
 * permission, role, layout and membership status.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission

class GroupMapper(private val imageFromApiMapper: ImageFromApiMapper) {

    /**
     * Copies the fields one to one; a null image stays null instead of being passed to the image
     * mapper.
     */
    fun toGroupMapping(group: Group): GroupMapping =
            GroupMapping(
                    id = group.id,
                    name = group.name,
                    layout = group.layout,
                    image = group.image?.let { imageFromApiMapper.toImageFromApiMapping(it) },
                    membersCount = group.membersCount,
                    key = group.key,
                    postingPermission = group.postingPermission,
                    hottestFilterEnabled = group.hottestFilterEnabled,
                    imageDefault = group.imageDefault,
                    description = group.description,
                    commentingEnabled = group.commentingEnabled,
                    sharingEnabled = group.sharingEnabled,
                    highlightAdmins = group.highlightAdmins,
                    membersViewable = group.membersViewable,
                    onefeed = group.onefeed,
                    highlightNewMembers = group.highlightNewMembers,
                    membershipStatus = group.membershipStatus,
                    membershipType = group.membershipType,
                    userRole = group.userRole
            )

    /**
     * A missing membership type becomes SECRET, a missing posting permission ADMIN, a missing role
     * USER and a missing membership status NOT_MEMBER, and every missing flag becomes false. A
     * missing id becomes "-1", a missing member count 0 and a missing description empty; key and
     * name pass through without a fallback.
     */
    fun toGroup(groupMapping: GroupMapping): Group {
        // Because of these defaults, toGroupMapping(toGroup(m)) differs from m whenever m has
        // nulls: an empty mapping comes back with id "-1", layout CLASSIC and false flags rather
        // than nulls.
        return Group(
                id = groupMapping.id ?: "-1",
                key = groupMapping.key,
                membershipType = groupMapping.membershipType ?: MembershipType.SECRET,
                postingPermission = groupMapping.postingPermission ?: PostingPermission.ADMIN,
                hottestFilterEnabled = groupMapping.hottestFilterEnabled ?: false,
                membersCount = groupMapping.membersCount ?: 0,
                userRole = groupMapping.userRole ?: UserRole.USER,
                description = groupMapping.description ?: "",
                layout = groupMapping.layout ?: LayoutType.CLASSIC,
                image = groupMapping.image?.let { imageFromApiMapper.toImageFromApi(it) },
                name = groupMapping.name,
                membershipStatus = groupMapping.membershipStatus ?: UserMembership.NOT_MEMBER,
                membersViewable = groupMapping.membersViewable ?: false,
                onefeed = groupMapping.onefeed ?: false,
                imageDefault = groupMapping.imageDefault ?: false,
                commentingEnabled = groupMapping.commentingEnabled ?: false,
                sharingEnabled = groupMapping.sharingEnabled ?: false,
                highlightAdmins = groupMapping.highlightAdmins ?: false,
                highlightNewMembers = groupMapping.highlightNewMembers ?: false
        )
    }
}
