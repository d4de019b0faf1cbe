/*
 * Holds one group's settings, flags and member count as a data class, so instances compare by
 * value and support copy.
 */
package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * Callers must pass membershipType, postingPermission, userRole, layout and membershipStatus,
 * which have no defaults; membershipStatus is the only var, so only it can change after
 * construction.
 */
data class GroupDto(
  val name: String? = null,
  val key: String? = null,
  val membershipType: String?,
  val postingPermission: String?,
  val hottestFilterEnabled: Boolean = true,
  val membersCount: Int = 0,
  val userRole: String?,
  val description: String? = "",
  val layout: String?,
  val image: CommonImageVersionsDto? = null,
  var membershipStatus: String?,
  val membersViewable: Boolean = true,
  val onefeed: Boolean = false,
  val imageDefault: Boolean = false,
  val commentingEnabled: Boolean = true,
  val likingEnabled: Boolean = true,
  val sharingEnabled: Boolean = true,
  val highlightAdmins: Boolean = false,
  val highlightNewMembers: Boolean = false
)
