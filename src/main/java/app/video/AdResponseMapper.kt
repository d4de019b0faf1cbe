/*
 * Turns an ad response DTO into an AdVideo from the ad's id and presigned playlist URL; throws if
 * the ad or the URL is null.
 */
package app.video

import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

public object AdResponseMapper : Function1<VideoAdResponseDto, AdVideo> {

    override fun invoke(adResponse: VideoAdResponseDto): AdVideo =
        AdVideo(adResponse.videoAd!!.id, adResponse.videoAd!!.presignedPlaylistUrl!!)

}
