package addcomment

/** What a comment thread belongs to: a wall post or an article. */
enum class CommentType {
    POST,
    ARTICLE
}
