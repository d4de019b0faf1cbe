package uk.co.valroro.disciple.core.service.video.dto

/**
 * Response wrapper around exactly one share link, which is typed as non-null.
 */
class ShareLinkResponseDto(var postShareLink: PostShareLinkDto)
