/*
 * Defines the closed set of events published through InAppEventHub, so subscribers can use an
 * exhaustive when to pick the cases they care about.
 */
package app.inapp.events

import app.comments2.CommentV2

sealed class InAppEvent {
    data class MemberEvent(val type: MembershipAction, val groupKey: String? = null, val userId: String? = null) : InAppEvent() {
        /**
         * Uses plain equality, so a null argument matches only when this event's groupKey is null,
         * which is the default.
         */
        fun matchesGroup(groupKey: String?) = this.groupKey == groupKey
    }

    data class NewPost(val postId: String, val groupKey: String) : InAppEvent() {
        fun matchesGroup(groupKey: String?) = this.groupKey == groupKey
    }

    data class DeletePost(val postId: String, val groupKey: String) : InAppEvent() {
        fun matchesGroup(groupKey: String?) = this.groupKey == groupKey
    }

    data class NewComment(val postId: String, val comment: CommentV2, val hasLazyAttachments: Boolean) : InAppEvent()
    data class UpdateComment(val commentId: String, val comment: CommentV2) : InAppEvent()
    data class CommentUploadProgress(val show: Boolean, val value: Int) : InAppEvent()
    /**
     * Empty is a plain class, so two instances are never equal.
     */
    class Empty : InAppEvent()
}
