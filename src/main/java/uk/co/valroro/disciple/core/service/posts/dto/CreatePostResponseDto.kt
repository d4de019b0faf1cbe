/*
 * Wraps the post returned after creation; post stays null if absent.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class CreatePostResponseDto {
    var post: PostDto? = null
}
