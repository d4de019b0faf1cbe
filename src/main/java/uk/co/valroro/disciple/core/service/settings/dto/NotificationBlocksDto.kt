/*
 * Holds one mutable Boolean per notification type. Gson's SerializedName maps each flag to a
 * slash-separated JSON key, such as artist_post/new, and every flag defaults to false.
 */
package uk.co.valroro.disciple.core.service.settings.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and flags whose keys
 * are missing from the JSON stay false.
 */
data class NotificationBlocksDto(
    @SerializedName("artist_post/new")
    var newArtistPostBlocked: Boolean = false,
    @SerializedName("user_post/new_comment")
    var newCommentInUserPostBlocked: Boolean = false,
    @SerializedName("user_post/friend_comment")
    var newFriendCommentInUserPostBlocked: Boolean = false,
    @SerializedName("friendship/request")
    var newFriendshipRequestBlocked: Boolean = false,
    @SerializedName("conversation/new_message")
    var newMessageInConversationBlocked: Boolean = false,
    @SerializedName("livestream/start")
    var liveStreamStartBlocked: Boolean = false,
    @SerializedName("mention/new")
    var newMentionBlocked: Boolean = false,
)
