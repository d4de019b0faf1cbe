/*
 * Distinguishes comments of a wall post from comments of an article.
 */
package addcomment

/**
 * What the comments belong to: a wall post, or an article (a file), whose comments are fetched
 * without the post on top.
 */
enum class CommentType {
    POST,
    ARTICLE
}
