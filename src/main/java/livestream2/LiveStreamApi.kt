package livestream2

import uc.i_2

import core.kernel.Result

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto

/**
 * Every call returns a nullable i_2 that wraps a nullable Result.
 */
interface LiveStreamApi {
    /**
     * A Success payload may itself be null, so callers must check both layers.
     */
    fun createLiveStream(key: String): i_2<Result<BasicError, CreateLiveStreamV2ResponseDto?>?>?
    fun fetchLiveStreamUrl(id: Long): i_2<Result<BasicError, FetchLiveStreamUrlResponseDto?>?>?
    fun startBroadcast(
        id: Long,
        restream: Boolean,
        broadcastId: String?
    ): i_2<Result<BasicError, LiveStreamStatusResponseDto?>?>?

    fun getStreamStatus(id: Long): i_2<Result<BasicError, LiveStreamStatusResponseDto?>?>?
    fun updateViewerCount(
        id: Long, count: Long
    ): i_2<Result<BasicError, Boolean?>?>?
}
