package uk.co.valroro.disciple.core.kernel.model.value

/**
 * Kinds of item a comment can be attached to.
 */
enum class CommentTypeDto {
    /**
     * Comments on files
     */
    Files,

    /**
     * Comments on posts
     */
    Posts,

    /**
     * Comments on events
     */
    Events
}
