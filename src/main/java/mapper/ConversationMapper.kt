/*
 * Turns conversation service DTOs into repository models and Friend entities through plain
 * functions on a stateless object, so calls can come in any order. Conversions nest: a
 * conversation maps its memberships and optional last message, each membership and message maps
 * its user or author through toFriend, and the list variants map each element in order. Friends
 * come from two DTO kinds: FriendDto copies all counts, while RequestUserDto goes through
 * toFriendFromUser.
 */
package mapper

import app.image2.ImageVersionMapper

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMembership
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationsWithMeta
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MembershipDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessageDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestUserDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

object ConversationMapper {

    /**
     * A null lastMessage stays null; memberships keep the DTO's array order.
     */
    fun toConversation(dto: ConversationDto): Conversation = Conversation(
        id = dto.id,
        memberships = toMemberships(dto.memberships),
        lastMessage = dto.lastMessage?.let { toMessage(it) }
    )

    fun toConversationFromResponse(dto: ConversationResponseDto): Conversation =
        toConversation(dto.conversation)

    /**
     * next is copied from the DTO's meta unchanged.
     */
    fun toConversationsWithMeta(dto: ConversationsDto): ConversationsWithMeta =
        ConversationsWithMeta(
            conversations = dto.conversations.map { toConversation(it) },
            next = dto.meta.next
        )

    /**
     * A null display name becomes an empty string, a null relationship is looked up by the name
     * no_relation, and the id is turned into its string form.
     */
    fun toFriend(dto: FriendDto): Friend = Friend(
        id = dto.id.toString(),
        displayName = dto.displayName ?: "",
        relationship = Relationship.getByName(dto.relationship ?: "no_relation"),
        acceptsFriendsRequests = dto.acceptsFriendsRequests,
        verified = dto.verified,
        avatar = dto.avatar?.let { ImageVersionMapper.toImage(it) },
        friendsCount = dto.friendsCount,
        followersCount = dto.followersCount,
        followedUsersCount = dto.followedUsersCount,
        postsCount = dto.postsCount
    )

    /**
     * The sender must be present with an id, since toFriendFromUser returns null otherwise and the
     * !! then throws a NullPointerException.
     */
    fun toFriendFromRequest(response: FriendRequestDto): Friend =
        toFriendFromUser(response.sender)!!

    fun toFriendFromResponse(dto: FriendResponseDto): Friend =
        toFriend(dto.friend)

    /**
     * Each friendship is unwrapped through toFriendFromResponse, giving one Friend per friendship
     * in the same order.
     */
    fun toFriendList(dto: FriendsListResponseDto): List<Friend> =
        dto.friendships.map { toFriendFromResponse(it) }

    fun toMembership(dto: MembershipDto): ConversationMembership = ConversationMembership(
        lastReadMessageId = dto.lastReadMessageId,
        user = toFriend(dto.user)
    )

    /**
     * Maps each membership and copies the list back into an array of the same length and order.
     */
    fun toMemberships(dto: Array<MembershipDto>): Array<ConversationMembership> =
        dto.map { toMembership(it) }.toTypedArray()

    /**
     * The author becomes the sender through toFriend, with the same name and relationship
     * defaults.
     */
    fun toMessage(dto: MessageDto): ConversationMessage = ConversationMessage(
        id = dto.id,
        conversationId = dto.conversationId,
        content = dto.content,
        sentAt = dto.sentAt,
        sender = toFriend(dto.author)
    )

    fun toMessageList(dto: MessagesResponseDto): List<ConversationMessage> =
        dto.messages.map { toMessage(it) }

    fun toSearchFriends(dto: SearchResponseDto): List<Friend> = dto.users.map { toFriend(it) }

    // Users without an id yield no friend; counts are not part of a request user
    fun toFriendFromUser(dto: RequestUserDto?): Friend? = when {
        // For example, a dto with id 42 gives a Friend with id "42", the same name and
        // relationship defaults as toFriend, and all four counts set to 0.
        dto == null || dto.id == null -> null
        else -> Friend(
            id = dto.id.toString(),
            displayName = dto.displayName ?: "",
            relationship = Relationship.getByName(dto.relationship ?: "no_relation"),
            acceptsFriendsRequests = dto.acceptsFriendsRequests,
            verified = dto.verified,
            avatar = dto.avatar?.let { ImageVersionMapper.toImage(it) },
            friendsCount = 0,
            followersCount = 0,
            followedUsersCount = 0,
            postsCount = 0
        )
    }
}
