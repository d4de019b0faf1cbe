/*
 * Carries the data for editing an existing post: its id, an optional group, the new text, a list
 * of Long mentions and an int anchor array, with equals and hashCode overridden to stay consistent
 * with each other.
 */
package app.post.model

data class EditPostData(
        val postId: String,
        val postGroup: String?,
        val postContent: String,
        val mentions: List<Long>,
        val anchor: IntArray
) {

    // anchor is an array, so equality and hashing use its contents
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditPostData

        if (postId != other.postId) return false
        if (postGroup != other.postGroup) return false
        if (postContent != other.postContent) return false
        if (mentions != other.mentions) return false
        if (!anchor.contentEquals(other.anchor)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same five fields that equals compares, with a multiplier of 31 and a null
        // postGroup counting as 0, so equal instances always hash alike.
        var result = postId.hashCode()
        result = 31 * result + (postGroup?.hashCode() ?: 0)
        result = 31 * result + postContent.hashCode()
        result = 31 * result + mentions.hashCode()
        result = 31 * result + anchor.contentHashCode()
        return result
    }
}
