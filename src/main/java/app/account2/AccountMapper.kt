package app.account2

import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.AgreedLegal
import uk.co.valroro.disciple.core.kernel.model.entity.Choice
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNewMessageNotification
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.service.account.dto.AccountAvatarDto
import uk.co.valroro.disciple.core.service.account.dto.AccountDto
import uk.co.valroro.disciple.core.service.account.dto.AccountImageVersionDto
import uk.co.valroro.disciple.core.service.account.dto.AgreedLegalDto
import uk.co.valroro.disciple.core.service.account.dto.ChoiceDto
import uk.co.valroro.disciple.core.service.account.dto.CustomFieldDto
import uk.co.valroro.disciple.core.service.account.dto.CustomValueDto
import uk.co.valroro.disciple.core.service.account.dto.MailingItemDto
import uk.co.valroro.disciple.core.service.account.dto.MailingResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto
import app.image2.ImageVersionMapper
import app.network.di.AuthenticationTokenDto as AuthTokenDto
import app.auth.vault.AuthenticationToken as AccountModel

class AccountMapper {
    companion object Converter {
        /**
         * Absent email, relationship, walls and custom values become empty defaults, so Account
         * never sees null for them. Groups are set after construction because they are not a
         * constructor argument, and they default to a new empty list.
         */
        fun toAccount(dto: AccountDto, availableGroups: ArrayList<Group> = ArrayList()): Account =
                Account(
                        id = dto.id.toString(),
                        email = dto.email ?: "",
                        displayName = dto.displayName,
                        avatar = toImage(dto.avatar),
                        relationship = Relationship.getByName(dto.relationship ?: ""),
                        sex = dto.sex,
                        acceptsFriendRequests = dto.acceptsFriendRequests,
                        facebookUid = dto.facebookUid,
                        canPush = dto.canPush,
                        accessibleWalls = dto.accessibleWalls ?: ArrayList(),
                        role = RoleType.getByName(dto.role),
                        verified = dto.verified,
                        emailConfirmationRequired = dto.emailConfirmationRequired,
                        emailConfirmed = dto.emailConfirmed,
                        followable = dto.followable,
                        followed = dto.followed,
                        friendsCount = dto.friendsCount,
                        postsCount = dto.postsCount,
                        customUserValues = ArrayList(dto.customUserValues?.map(Converter::toCustomValue) ?: emptyList()),
                        trialTaken = dto.trialTaken,
                        agreedLegal = toAgreedLegal(dto.agreedLegal),
                        onboardingCompleted = dto.onboardingCompleted,
                        subscriptionStatus = SubscriptionStatus.parse(dto.subscriptionStatus),
                        followersCount = dto.followersCount,
                        followsCount = dto.followedUsersCount)
                    .also { it.groups = availableGroups }

        /**
         * Returns null when the response carries no legal agreement, so callers must tell "never
         * agreed" apart from an agreement with versions.
         */
        fun toAgreedLegal(entry: AgreedLegalDto?): AgreedLegal? =
                entry.let {
                    if (it == null)
                        null
                    else
                        AgreedLegal(
                                privacyPolicyVersion = it.privacyPolicyVersion,
                                termsConditionsVersion = it.termsConditionsVersion)
                }

        /**
         * Delegates entirely to the token's own conversion. No fields are remapped here.
         */
        fun unwrap(dto: AuthTokenDto): AccountModel = dto.toAuthToken()

        fun toChoice(entry: ChoiceDto): Choice =
                Choice(
                        id = entry.id,
                        label = entry.label
                )

        /**
         * choices is mapped without a null check, so this assumes the field always carries a list,
         * possibly empty.
         */
        fun toCustomUserField(entry: CustomFieldDto): CustomUserField =
                CustomUserField(
                        id = entry.id,
                        title = entry.title,
                        shortTitle = entry.shortTitle,
                        valueType = ValueType.getByName(entry.valueType),
                        mandatory = entry.mandatory,
                        showOnOnboarding = entry.showOnOnboarding,
                        public = entry.public,
                        searchable = entry.searchable,
                        choices = entry.choices.map(Converter::toChoice)
                )

        /**
         * A missing urlType is looked up as the empty string, so the result depends on how
         * UrlType.getByName treats an unknown name.
         */
        fun toCustomValue(entry: CustomValueDto): CustomValue = CustomValue(
                fieldId = entry.fieldId,
                value = entry.value,
                urlType = UrlType.getByName(entry.urlType ?: "")
        )

        /**
         * Unlike toAccount, a missing relationship falls back to "no_relation" rather than the
         * empty string, and a missing display name becomes empty. The avatar stays null when
         * absent and is otherwise built by ImageVersionMapper, not by toImage below.
         */
        fun toFriend(it: FriendDto): Friend = Friend(
                id = it.id.toString(),
                displayName = it.displayName ?: "",
                relationship = Relationship.getByName(it.relationship ?: "no_relation"),
                acceptFriendRequests = it.acceptsFriendsRequests,
                verified = it.verified,
                avatarImage = it.avatar.let { if (it == null) null else ImageVersionMapper.toImage(it) },
                friendsCount = it.friendsCount,
                followersCount = it.followersCount,
                followedUsersCount = it.followedUsersCount,
                postsCount = it.postsCount
        )

        /**
         * An avatar without an id is treated as no avatar at all, even if it has versions.
         */
        fun toImage(it: AccountAvatarDto?): ImageFromApi? =
                if (it == null || it.id == null) null
                else {
                    // LinkedHashMap keeps the versions in the order the response listed them, so
                    // any code that picks the first or last version gets a stable result.
                    ImageFromApi(
                            id = it.id.toString(),
                            versions = ImageVersions2(it.versions.entries.associateTo(LinkedHashMap(), Converter::toImageVersionEntry))
                    )
                }

        /**
         * Missing fields become "" or 0 rather than null. A version with no size therefore reads
         * as 0 by 0, so callers should not divide by width or height without checking.
         */
        fun toImageVersionEntry(entry: Map.Entry<String, AccountImageVersionDto>): Pair<String, ImageVersion2> =
                entry.key to ImageVersion2(
                        url = entry.value.baseUrl ?: "",
                        thumbUrl = entry.value.thumbnailUrl ?: "",
                        extension = entry.value.extension ?: "",
                        contentType = entry.value.mimeType ?: "",
                        width = entry.value.width ?: 0,
                        height = entry.value.height ?: 0)

        fun toMailingItem(dto: MailingItemDto): MailingItem =
                MailingItem(
                        id = dto.id,
                        name = dto.name,
                        optOut = dto.optOut
                )

        fun toMailingItems(dto: MailingResponseDto): List<MailingItem> =
                dto.mailingLists.map(Converter::toMailingItem)

        /**
         * The notification author is converted with toFriend, so the sender gets the same
         * defaults, including the "no_relation" fallback.
         */
        fun toConversationMessage(dto: UserNewMessageNotification): ConversationMessage {
            return ConversationMessage(
                    id = dto.id,
                    conversationId = dto.conversationId,
                    content = dto.content,
                    sentAt = dto.sentAt,
                    sender = toFriend(dto.author)
            )
        }
    }
}
