/*
 * Media upload kinds; hasLazyMedia treats every kind except GIF as lazy.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

enum class UploadMediaFileType {
    VIDEO, IMAGE, GIF, LIVESTREAM
}
