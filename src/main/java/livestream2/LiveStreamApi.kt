/*
 * Declares the live stream calls, each returning an Observable of a Result that holds either a
 * BasicError or a response DTO; streams are addressed by a Long id except at creation, which takes
 * an optional String key.
 */
package livestream2

import io.reactivex.Observable

import core.kernel.Result

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto

/**
 * Every call returns a nullable Observable that wraps a nullable Result.
 */
interface LiveStreamApi {
    fun createLiveStream(key: String?): Observable<Result<BasicError, CreateLiveStreamV2ResponseDto>>
    fun fetchLiveStreamUrl(id: Long): Observable<Result<BasicError, FetchLiveStreamUrlResponseDto>>
    fun startBroadcast(
        id: Long,
        restream: Boolean,
        broadcastId: String?
    ): Observable<Result<BasicError, LiveStreamStatusResponseDto>>

    fun getStreamStatus(id: Long): Observable<Result<BasicError, LiveStreamStatusResponseDto>>
    /**
     * Success carries only a Boolean rather than a DTO.
     */
    fun updateViewerCount(
        id: Long, count: Long
    ): Observable<Result<BasicError, Boolean>>
}
