/*
 * Holds the user's profile data plus a groups list that is assigned later. The derived members all
 * read that list, so they stay empty until it is set. Whether the user may post in a group comes
 * from matching the group's key against accessibleWalls.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus

/**
 * The signed-in user. accessibleWalls holds the keys of the groups the user may post in; groups,
 * set after construction, holds the groups themselves.
 */
data class Account(
    val id: String,
    var email: String,
    var displayName: String,
    val avatar: ImageFromApi?,
    val relationship: Relationship,
    val sex: String?,
    val acceptsFriendRequests: Boolean,
    val facebookUid: String?,
    val canPush: Boolean,
    val accessibleWalls: List<String>,
    val role: RoleType,
    val verified: Boolean,
    val emailConfirmationRequired: Boolean,
    val emailConfirmed: Boolean,
    val followed: Boolean,
    val followable: Boolean,
    val friendsCount: Int,
    val postsCount: Int,
    val customUserValues: List<CustomValue>,
    val trialTaken: Boolean,
    val agreedLegal: AgreedLegal?,
    val onboardingCompleted: Boolean,
    val subscriptionStatus: SubscriptionStatus,
    val followersCount: Int,
    val followsCount: Int
) {

    /**
     * Starts empty; findGroup, hasAdminGroup and getPostableGroups see nothing until it is
     * assigned.
     */
    var groups: List<Group> = emptyList()

    val accessibleGroups: List<Group>
        get() = groups

    val hasAdminGroup: Boolean
        get() = groups.any { it.userRole == UserRole.ADMIN }

    /**
     * A null uid and an empty uid both count as not social.
     */
    val isSocialAccount: Boolean
        get() = !facebookUid.isNullOrEmpty()

    /**
     * ARTIST passes both role checks; ADMINISTRATOR passes only this one and CONTRIBUTOR only the
     * next.
     */
    fun isAdministratorOrArtist(): Boolean = role == RoleType.ADMINISTRATOR || role == RoleType.ARTIST

    fun isContributorOrArtist(): Boolean = role == RoleType.CONTRIBUTOR || role == RoleType.ARTIST

    /**
     * True when the app asks for no confirmation, the account needs none, or the email is
     * confirmed.
     */
    fun isConfirmationSatisfied(emailConfirmationEnabled: Boolean): Boolean =
        !emailConfirmationEnabled || !emailConfirmationRequired || emailConfirmed

    fun findGroup(key: String?): Group? = groups.firstOrNull { it.key == key }

    /**
     * Matches by key only, so any group object whose key is listed counts.
     */
    fun canAccessGroup(group: Group): Boolean = accessibleWalls.contains(group.key)

    /**
     * Keeps the order of groups; a key in accessibleWalls with no matching group adds nothing.
     */
    fun getPostableGroups(): List<Group> = groups.filter { canAccessGroup(it) }
}
