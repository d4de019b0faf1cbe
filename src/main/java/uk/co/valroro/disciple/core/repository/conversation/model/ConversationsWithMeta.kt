/*
 * A page record; nextPage is a second name for next, and callers stop paging when it is null.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

/**
 * One page of conversations and the link to the next page (null on the last page).
 */
data class ConversationsWithMeta(
    val conversations: List<Conversation>,
    val next: String?
) {

    val nextPage: String?
        get() = next
}
