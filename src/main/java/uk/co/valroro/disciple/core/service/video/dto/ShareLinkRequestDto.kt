/*
 * Request body that carries one post id, which defaults to 0 when not given.
 */
package uk.co.valroro.disciple.core.service.video.dto

class ShareLinkRequestDto(private var postId: Long = 0)
