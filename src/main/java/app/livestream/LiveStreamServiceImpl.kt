/*
 * Wraps a Retrofit-backed live-stream client so that every call yields an RxJava Observable of
 * Result instead of an error signal. Each LiveStreamApi method sends one request through the
 * shared retrofit field. It then maps the emitted body to Result.Success with a matching top-level
 * helper, and turns any upstream error into a failure value through toEitherBasicError. No state
 * is held besides the client, so the methods need no particular call order.
 */
package app.livestream

import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.livestream.LiveStreamServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2RequestDto
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamDtoTypes
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatus
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.ViewerCountDto
import core.kernel.Result
import core.kernel.toEitherBasicError
import livestream2.LiveStreamApi

/**
 * Each method reads retrofit when it is called, so a client assigned to this var later applies to
 * subsequent calls.
 */
class LiveStreamServiceImpl(var retrofit: LiveStreamServiceRetrofit) : LiveStreamApi {

    // Puts the stream into standby and returns the resulting status
    override fun getStreamStatus(streamId: Long): Observable<Result<BasicError, LiveStreamStatusResponseDto>> {
        // Passes null for the two arguments that startBroadcast fills with pushEnabled and
        // broadcastId.
        return retrofit.updateLiveStreamStatus(streamId, LiveStreamStatus.standby, null, null)
                .map { updateLiveStreamStatusResult(it) }
                .onErrorReturn { updateLiveStreamStatusError(it) }
    }

    override fun startBroadcast(streamId: Long, pushEnabled: Boolean, broadcastId: String?): Observable<Result<BasicError, LiveStreamStatusResponseDto>> {
        // Sets the status to live and forwards pushEnabled and broadcastId unchanged; broadcastId
        // may be null.
        return retrofit.putLiveStreamStatus(streamId, LiveStreamStatus.live, pushEnabled, broadcastId)
                .map { putLiveStreamStatusResult(it) }
                .onErrorReturn { putLiveStreamStatusError(it) }
    }

    override fun updateViewerCount(streamId: Long, viewerCount: Long): Observable<Result<BasicError, Boolean>> {
        // The count is wrapped in ViewerCountDto before posting.
        return retrofit.postViewersCount(streamId, ViewerCountDto(viewerCount))
                .map { postViewersCountResult(it) }
                .onErrorReturn { postViewersCountError(it) }
    }

    override fun createLiveStream(groupKey: String?): Observable<Result<BasicError, CreateLiveStreamV2ResponseDto>> {
        // Every request carries the same fixed type constant from LiveStreamDtoTypes; groupKey may
        // be null and is passed through as is.
        return retrofit.createLiveStream(CreateLiveStreamV2RequestDto(LiveStreamDtoTypes.bambuser, groupKey))
                .map { createLiveStreamResult(it) }
                .onErrorReturn { createLiveStreamError(it) }
    }

    override fun fetchLiveStreamUrl(streamId: Long): Observable<Result<BasicError, FetchLiveStreamUrlResponseDto>> {
        return retrofit.fetchLiveStreamUrl(streamId)
                .map { fetchLiveStreamUrlResult(it) }
                .onErrorReturn { fetchLiveStreamUrlError(it) }
    }

}

/**
 * Success mappers return the body unchanged inside Result.Success. Error mappers differ only in
 * their type argument, so that the failure Result matches the Observable's element type.
 */
fun createLiveStreamResult(it: CreateLiveStreamV2ResponseDto): Result<BasicError, CreateLiveStreamV2ResponseDto> = Result.Success(it)
fun createLiveStreamError(it: Throwable) = it.toEitherBasicError<CreateLiveStreamV2ResponseDto>()

fun fetchLiveStreamUrlResult(it: FetchLiveStreamUrlResponseDto): Result<BasicError, FetchLiveStreamUrlResponseDto> = Result.Success(it)
fun fetchLiveStreamUrlError(it: Throwable) = it.toEitherBasicError<FetchLiveStreamUrlResponseDto>()

/**
 * The Response is never read, so each emission maps to Success(true).
 */
fun postViewersCountResult(it: Response<*>): Result<BasicError, Boolean> = Result.Success(true)
fun postViewersCountError(it: Throwable) = it.toEitherBasicError<Boolean>()

fun putLiveStreamStatusResult(it: LiveStreamStatusResponseDto): Result<BasicError, LiveStreamStatusResponseDto> = Result.Success(it)
fun putLiveStreamStatusError(it: Throwable) = it.toEitherBasicError<LiveStreamStatusResponseDto>()

fun updateLiveStreamStatusResult(it: LiveStreamStatusResponseDto): Result<BasicError, LiveStreamStatusResponseDto> = Result.Success(it)
fun updateLiveStreamStatusError(it: Throwable) = it.toEitherBasicError<LiveStreamStatusResponseDto>()
