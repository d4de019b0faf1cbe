/*
 * Converts startup DTOs from the service layer into repository and kernel model objects, field by
 * field. toStartupResponse is the entry point. It delegates to toAccount for the user and maps
 * each list element through the matching per-item function, which in turn calls toAgreedLegal,
 * toCustomValue and toSubscriptionDetails. The functions keep no state and the order of calls does
 * not matter. Nullable inputs pass through as null, and non-null inputs always produce a new
 * object.
 */
package app.startup2

import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.AgreedLegal
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus
import uk.co.valroro.disciple.core.repository.startup.model.OnHoldSubscriptions
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedProduct
import uk.co.valroro.disciple.core.repository.startup.model.StartupOwnedSubscription
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.service.startup.dto.OnHoldSubscriptionsDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupOwnedProductDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupOwnedSubscriptionDto
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto
import uk.co.valroro.disciple.core.service.startup.dto.SubscriptionDetailsDto
import uk.co.valroro.disciple.core.service.startup.dto.UserAccountDto
import uk.co.valroro.disciple.core.service.startup.dto.UserAgreedLegalDto
import uk.co.valroro.disciple.core.service.startup.dto.UserCustomValueDto

object StartupMapper {
    /**
     * A null DTO yields a null Account. Otherwise the numeric id becomes a String, and avatar is
     * mapped only when present. Named enums are resolved through getByName, except
     * subscriptionStatus, which uses valueOf and throws IllegalArgumentException unless the string
     * exactly matches a constant name. Custom values are mapped into a new ArrayList.
     * followedUsersCount is stored as followsCount.
     */
    fun toAccount(accountDto: UserAccountDto?): Account? = accountDto?.let { accountDto ->
        Account(
            id             = accountDto.id.toString(),
            email          = accountDto.email,
            displayName    = accountDto.displayName,
            avatar         = accountDto.avatar?.let { image -> ImageVersionMapper.toImage(image) },
            relationship   = Relationship.getByName(accountDto.relationship),
            sex            = accountDto.sex,
            acceptsFriendRequests = accountDto.acceptsFriendRequests,
            facebookUid           = accountDto.facebookUid,
            canPush                    = accountDto.canPush,
            accessibleWalls            = accountDto.accessibleWalls,
            role                       = RoleType.getByName(accountDto.role),
            verified                   = accountDto.verified,
            emailConfirmationRequired  = accountDto.emailConfirmationRequired,
            emailConfirmed             = accountDto.emailConfirmed,
            followed                   = accountDto.followed,
            followable                 = accountDto.followable,
            friendsCount               = accountDto.friendsCount,
            followersCount             = accountDto.followersCount,
            customUserValues           = ArrayList(accountDto.customUserValues.map(::toCustomValue)),
            trialTaken                 = accountDto.trialTaken,
            agreedLegal                = toAgreedLegal(accountDto.agreedLegal),
            onboardingCompleted        = accountDto.onboardingCompleted,
            subscriptionStatus         = SubscriptionStatus.valueOf(accountDto.subscriptionStatus),
            followsCount               = accountDto.followedUsersCount,
            postsCount                 = accountDto.postsCount
        )
    }
    /**
     * Returns null when the user has no agreed-legal entry. Otherwise both version fields are
     * copied unchanged.
     */
    fun toAgreedLegal(
        entry: UserAgreedLegalDto?
    ): AgreedLegal? {

        return entry?.let { element ->
            AgreedLegal(
                privacyPolicyVersion = element.privacyPolicyVersion,
                termsConditionsVersion = element.termsConditionsVersion
            )
        }
    }
    /**
     * A null urlType is replaced with an empty string before the lookup, so getByName never
     * receives null.
     */
    fun toCustomValue(
        entry: UserCustomValueDto
    ): CustomValue {

        return entry.let { element ->
            CustomValue(
                fieldId = element.fieldId,
                value = element.value,
                urlType = UrlType.getByName(element.urlType ?: "")
            )
        }
    }  
    /**
     * Null in, null out. Used for the optional subscription inside an on-hold purchase.
     */
    fun toSubscriptionDetails(
        entry: SubscriptionDetailsDto?
    ): SubscriptionDetails? {

        return entry?.let { element ->
            SubscriptionDetails(
                packageName = element.packageName,
                subscriptionId = element.subscriptionId
            )
        }
    }  
    /**
     * The nested subscription may be null, in which case the result's subscription is null too.
     */
    fun toOnHoldSubscriptions(
        entry: OnHoldSubscriptionsDto
    ): OnHoldSubscriptions {

        return entry.let { element ->
            OnHoldSubscriptions(
                autoRenewing = element.autoRenewing,
                paymentState = element.paymentState,
                subscription = toSubscriptionDetails(element.subscription)
            )
        }
    }
    /**
     * Copies the three fields unchanged; the snake_case names match the DTO.
     */
    fun toStartupOwnedProduct(
        entry: StartupOwnedProductDto
    ): StartupOwnedProduct {

        return entry.let { element ->
            StartupOwnedProduct(
                product_name = element.product_name,
                quantity = element.quantity,
                available_quantity = element.available_quantity
            )
        }
    }
    /**
     * Copies started_at and expires_at without parsing or converting them.
     */
    fun toStartupOwnedSubscription(
        entry: StartupOwnedSubscriptionDto
    ): StartupOwnedSubscription {

        return entry.let { element ->
            StartupOwnedSubscription(
                subscription_name = element.subscription_name,
                started_at = element.started_at,
                expires_at = element.expires_at
            )
        }
    } 
    /**
     * user may come out null if the DTO has none. Each list is mapped element by element, keeping
     * its order. The counts and updatesChannel are copied as they are.
     */
    fun toStartupResponse(
        entry: StartupResponseDto
    ): StartupResponse {

        return entry.let { element ->
            StartupResponse(
                user = toAccount(element.user),
                unreadMessagesCount = element.unreadMessagesCount,
                friendRequestsCount = element.friendRequestsCount,
                unreadPostCounts = element.unreadPostCounts,
                ownedProducts = element.ownedProducts.map(::toStartupOwnedProduct),
                ownedSubscriptions = element.ownedSubscriptions.map(::toStartupOwnedSubscription),
                onHoldAndroidSubscriptionPurchases = element.onHoldAndroidSubscriptionPurchases.map(::toOnHoldSubscriptions),
                unreadActivitiesTotalCount = element.unreadActivitiesTotalCount, 
                updatesChannel
                 = element.updatesChannel
                )
        }
    }
}
