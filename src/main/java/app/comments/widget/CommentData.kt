/*
 * Holds one comment row as an immutable value and lets callers change a few of its fields by
 * copying. toBuilder copies every property into a mutable CommentDataBuilder. The builder's likes
 * and replies-state setters change those fields and return the builder, so calls chain, and build
 * makes a fresh CommentData while the original stays as it was. A second constructor takes the
 * same values in another order and under other names, then forwards them to the primary one. The
 * is-prefixed getters just read the stored fields.
 */
package app.comments.widget

import app.identity.Identifiable
import app.image.ImageDisplayer
import uk.co.valroro.disciple.core.kernel.model.value.Badge

/**
 * Only the primary constructor properties take part in the generated equals, hashCode and copy, so
 * the getters below add nothing to them. id overrides the property declared by Identifiable.
 */
data class CommentData(override val id: String,
                       val replyToId: String?,
                       val depth: Int,
                       val placeHolderId: ImageDisplayer.AvatarPlaceholder,
                       val avatar: String?,
                       val verified: Boolean,
                       val authorId: Long,
                       val author: String,
                       val description: String,
                       val dateText: String,
                       val likeCount: Int,
                       val liked: Boolean,
                       val likeProgressVisible: Boolean,
                       val viewRepliesState: LoadMoreState,
                       val prevPageCount: Int,
                       val likeable : Boolean,
                       val commentable : Boolean,
                       val badgesEnabled : Boolean,
                       val badges : List<Badge>) : Identifiable {

    /**
     * The row as a comment's view model fills it: the depth of the comment in its thread
     * ([replies]), the count of replies still to load ([index]), and whether likes, replies
     * ([isHighlight]) and badges ([deleteVisible]) are on.
     */
    constructor(commentId: String,
                replyTo: String?,
                replies: Int,
                avatarPlaceholder: ImageDisplayer.AvatarPlaceholder,
                userAvatar: String?,
                userId: Long,
                isVipUser: Boolean,
                author: String,
                text: String,
                date: String,
                isLiked: Boolean,
                likeCount: Int,
                isLikeProgressVisible: Boolean,
                repliesState: LoadMoreState,
                index: Int,
                isLast: Boolean,
                isHighlight: Boolean,
                deleteVisible: Boolean,
                badges: List<Badge>) : this(commentId, replyTo, replies, avatarPlaceholder, userAvatar,
            isVipUser, userId, author, text, date, likeCount, isLiked, isLikeProgressVisible, repliesState,
            index, isLast, isHighlight, deleteVisible, badges)

    // The names the comment's view and view model read the row by.
    val isLiked: Boolean get() = liked
    /**
     * Each getter reads its backing field on every access and stores nothing of its own, so it
     * always matches the field, including in a row rebuilt through toBuilder.
     */
    val isLikeProgressVisible: Boolean get() = likeProgressVisible
    val isLikeable: Boolean get() = likeable
    val isCommentable: Boolean get() = commentable
    val isVerified: Boolean get() = verified
    val isBadgesEnabled: Boolean get() = badgesEnabled
    /**
     * userId returns authorId, which the second constructor fills from its own userId argument.
     */
    val userId: Long get() = authorId
    /**
     * repliesState returns viewRepliesState, the field that the builder's repliesState and
     * setViewRepliesState change.
     */
    val repliesState: LoadMoreState get() = viewRepliesState
    val replyTo: String? get() = replyToId

    /**
     * Because the builder is nested in the companion object, outside code names it as
     * CommentData.Companion.CommentDataBuilder or imports it.
     */
    companion object {

        /**
         * Mutable mirror of CommentData's properties in the same order. badgesEnabled and badges
         * are val, so a builder can never change them, and build passes on the values it was
         * created with.
         */
        class CommentDataBuilder(var id: String,
                                 var replyToId: String?,
                                 var depth: Int,
                                 var placeHolderId: ImageDisplayer.AvatarPlaceholder,
                                 var avatar: String?,
                                 var verified: Boolean,
                                 var authorId: Long,
                                 var author: String,
                                 var description: String,
                                 var dateText: String,
                                 var likeCount: Int,
                                 var liked: Boolean,
                                 var likeProgressVisible: Boolean,
                                 var viewRepliesState: LoadMoreState,
                                 var prevPageCount: Int,
                                 var likeable : Boolean,
                                 var commentable : Boolean,
                                 val badgesEnabled : Boolean,
                                 val badges : List<Badge>) {

            /**
             * Builds a new CommentData from the builder's current fields, and each call gives a
             * separate instance. For example, data.toBuilder().likes(5, true, false).build() gives
             * a copy of data with likeCount 5, liked true and the like progress hidden.
             */
            fun build(): CommentData {
                return CommentData(
                        id,
                        replyToId,
                        depth,
                        placeHolderId,
                        avatar,
                        verified,
                        authorId,
                        author,
                        description,
                        dateText,
                        likeCount,
                        liked,
                        likeProgressVisible,
                        viewRepliesState,
                        prevPageCount,
                        likeable,
                        commentable,
                        badgesEnabled,
                        badges)
            }

            /**
             * Sets all three like fields together and, through apply, returns this builder so the
             * call can be chained into build.
             */
            fun updateLikes(likeCount: Int, liked: Boolean, likeProgressVisible: Boolean) = apply {
                this.likeCount = likeCount
                this.liked = liked
                this.likeProgressVisible = likeProgressVisible
            }

            fun setViewRepliesState(commentRepliesState: LoadMoreState) = apply {
                viewRepliesState = commentRepliesState
            }

            /**
             * Alias of updateLikes, taking the same arguments and returning the same builder.
             */
            fun likes(likeCount: Int, liked: Boolean, likeProgressVisible: Boolean) =
                    updateLikes(likeCount, liked, likeProgressVisible)

            /**
             * Alias of setViewRepliesState that returns the same builder.
             */
            fun repliesState(commentRepliesState: LoadMoreState) = setViewRepliesState(commentRepliesState)
        }
    }

    /**
     * Copies every primary property into a new builder, in constructor order. The badges list
     * reference is passed on as it is, not duplicated.
     */
    fun toBuilder() = CommentDataBuilder(id,
            replyToId,
            depth,
            placeHolderId,
            avatar,
            verified,
            authorId,
            author,
            description,
            dateText,
            likeCount,
            liked,
            likeProgressVisible,
            viewRepliesState,
            prevPageCount,
            likeable,
            commentable,
            badgesEnabled,
            badges)

}
