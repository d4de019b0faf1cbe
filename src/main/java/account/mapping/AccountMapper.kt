/*
 * Converts between AccountMapping, whose fields may all be null, and the Account entity, in both
 * directions. toAccount returns null when id, email, displayName, relationship or role is missing,
 * and fills every other absent field with a default such as false, 0, an empty list or
 * SubscriptionStatus.none. Nested values like the avatar, custom values, legal agreements and
 * groups are handed to the four injected mappers in both directions. toMapping does the reverse
 * and needs no null checks.
 */
package account.mapping

import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus

class AccountMapper(private val imageFromApiMapper: ImageFromApiMapper,
                    private val customValueMapper: CustomValueMapper,
                    private val agreedLegalMapper: AgreedLegalMapper,
                    private val groupMapper: GroupMapper
) {

    /**
     * The nested lets require id, email and displayName to be non-null, and the body runs only
     * when all three are present. For example, an id and email with a null displayName skips the
     * body and ends at the final return null.
     */
    fun toAccount(accountMapping: AccountMapping): Account? {
        accountMapping.id?.let { id ->
            accountMapping.email?.let { email ->
                accountMapping.displayName?.let { displayName ->
                    val avatar = accountMapping.avatar?.let { imageFromApiMapper.toImageFromApi(it) }
                    // This return sits inside the inline let lambdas, so it returns null from
                    // toAccount itself. An account with every other field set but no relationship
                    // still maps to null.
                    val relationship = accountMapping.relationship ?: return null
                    val sex = accountMapping.sex
                    // Absent boolean flags count as false, so an unknown value cannot be told
                    // apart from an explicit false once mapped.
                    val acceptsFriendRequests = accountMapping.acceptsFriendRequests ?: false
                    val facebookUid = accountMapping.facebookUid
                    val canPush = accountMapping.canPush ?: false
                    // A null list becomes a new empty ArrayList, and a present list is copied into
                    // a fresh ArrayList.
                    val accessibleWalls = ArrayList((accountMapping.accessibleWalls ?: emptyList()).toMutableList())
                    val role = accountMapping.role ?: return null
                    val verified = accountMapping.verified ?: false
                    val emailConfirmationRequired = accountMapping.emailConfirmationRequired ?: false
                    val emailConfirmed = accountMapping.emailConfirmed ?: false
                    val followed = accountMapping.followed ?: false
                    val followable = accountMapping.followable ?: false
                    val friendsCount = accountMapping.friendsCount ?: 0
                    val postsCount = accountMapping.postsCount ?: 0
                    // mapNotNull drops each entry for which customValueMapper.toCustomValue
                    // returns null, so the result can be shorter than the input. Three inputs with
                    // one unconvertible give two values.
                    val customUserValues = ArrayList((accountMapping.customUserValues ?: emptyList()).toMutableList().mapNotNull { customValueMapper.toCustomValue(it) })
                    val trialTaken = accountMapping.trialTaken ?: false
                    val agreedLegal = accountMapping.agreedLegal?.let { agreedLegalMapper.toAgreedLegal(it) }
                    val onboardingCompleted = accountMapping.onboardingCompleted ?: false
                    // A missing subscription status becomes SubscriptionStatus.none rather than
                    // failing the mapping.
                    val status = accountMapping.subscriptionStatus ?: SubscriptionStatus.none
                    val followersCount = accountMapping.followersCount ?: 0
                    // The follows count is read from followedUsersCount, a differently named
                    // source field.
                    val followsCount = accountMapping.followedUsersCount ?: 0
                    // Groups use map, not mapNotNull, so every accessible group yields exactly one
                    // mapped entry.
                    val groups = ArrayList((accountMapping.accessibleGroups ?: emptyList()).toMutableList().map { groupMapper.toGroup(it) })

                    return Account(
                            id,
                            email,
                            displayName,
                            avatar,
                            relationship,
                            sex,
                            acceptsFriendRequests,
                            facebookUid,
                            canPush,
                            accessibleWalls,
                            role,
                            verified,
                            emailConfirmationRequired,
                            emailConfirmed,
                            followed,
                            followable,
                            friendsCount,
                            postsCount,
                            customUserValues,
                            trialTaken,
                            agreedLegal,
                            onboardingCompleted,
                            status,
                            followersCount,
                            followsCount
                    ).also {
                        // groups is not among the constructor arguments, so it is set on the built
                        // Account before it is returned.
                        it.groups = groups
                    }
                }
            }
        }
        // Reached only when id, email or displayName is null.
        return null
    }

    /**
     * The first nineteen arguments are positional, so their order must match the AccountMapping
     * constructor exactly. Reordering parameters of the same type there would compile and silently
     * swap values. Avatar and agreedLegal stay null when the account has none.
     */
    fun toMapping(account: Account): AccountMapping {
        return AccountMapping(
                account.id,
                account.displayName,
                account.groups.map { groupMapper.toGroupMapping(it) },
                account.emailConfirmationRequired,
                account.sex,
                account.followsCount,
                account.followed,
                account.facebookUid,
                account.canPush,
                account.friendsCount,
                account.email,
                account.relationship,
                account.avatar?.let { imageFromApiMapper.toImageFromApiMapping(it) },
                account.followersCount,
                account.emailConfirmed,
                account.followable,
                account.role,
                account.customUserValues.map { customValueMapper.toCustomValueMapping(it) },
                account.verified,
                subscriptionStatus = account.subscriptionStatus,
                postsCount = account.postsCount,
                agreedLegal = account.agreedLegal?.let { agreedLegalMapper.toAgreedLegalMapping(it) },
                accessibleWalls = account.accessibleWalls,
                trialTaken = account.trialTaken,
                onboardingCompleted = account.onboardingCompleted,
                acceptsFriendRequests = account.acceptsFriendRequests
        )
    }

}
