/*
 * Response wrapper whose videoAd field stays null until it is set.
 */
package uk.co.valroro.disciple.core.service.video.dto

class VideoAdResponseDto {
    var videoAd: VideoAdDataDto? = null
}
