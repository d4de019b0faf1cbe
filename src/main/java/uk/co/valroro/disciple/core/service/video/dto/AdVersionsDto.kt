/*
 * Pairs an ad playlist URL with its per-resolution outputs, and either may be null.
 */
package uk.co.valroro.disciple.core.service.video.dto

class AdVersionsDto {
    var playlistUrl: String? = null

    var outputs: AdOutputsDto? = null
}
