/*
 * One video ad record with its id, duration, presigned playlist URL and nested versions.
 */
package uk.co.valroro.disciple.core.service.video.dto

class VideoAdDataDto {
    var id: Long = 0

    var duration: Int = 0

    var presignedPlaylistUrl: String? = null

    var versions: AdVersionsDto? = null
}
