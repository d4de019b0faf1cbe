/*
 * Wraps the two video endpoints in Result: the ad lookup and the URL lookup each emit
 * Result.Success for a normal value. Errors become a single Result.Failure with code -1, the
 * throwable's localized message or an empty string, and the throwable. The URL lookup also treats
 * an HTTP 302 error as a success whose value is the redirect target.
 */
package app.video2

import app.videoservice.VideoAdService
import core.kernel.Result
import retrofit2.HttpException
import java.net.HttpURLConnection
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.video.VideoServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

class VideoRetrofitService(private val retrofit: VideoServiceRetrofit) : VideoAdService {

    override fun getVideoAd(videoId: Long): Observable<Result<BasicError, VideoAdResponseDto>> {
        return retrofit.getVideoAdUrl(videoId).map(::toVideoAdSuccess).onErrorReturn(::toVideoAdError)
    }

    override fun getVideoUrl(videoId: Long): Observable<Result<BasicError, String>> {
        return retrofit.getVideoUrl(videoId).map(::toVideoUrlSuccess).onErrorReturn(::toVideoUrlError)
    }

    companion object {
        private fun toVideoAdSuccess(response: VideoAdResponseDto): Result<BasicError, VideoAdResponseDto> {
            return Result.Success(response)
        }

        private fun toVideoAdError(e: Throwable): Result<BasicError, VideoAdResponseDto> {
            return Result.Failure(BasicError(-1, e.localizedMessage.orEmpty(), e))
        }

        private fun toVideoUrlSuccess(response: String): Result<BasicError, String> {
            return Result.Success(response)
        }

        /**
         * Only HTTP_MOVED_TEMP (302) counts; other redirect codes and any non-HttpException fall
         * through to Failure. For example, a 302 with a Location header yields Success of that
         * header value, while a 302 with no response or no header yields Success with an empty
         * string.
         */
        private fun toVideoUrlError(e: Throwable): Result<BasicError, String> {
            // A redirect is a success: the video URL is taken from its Location header
            val result = when (e) {
                is HttpException -> if (e.code() == HttpURLConnection.HTTP_MOVED_TEMP) Result.Success(e.response()?.headers()?.get("Location").orEmpty()) else null
                else -> null
            }
            return result ?: Result.Failure(BasicError(-1, e.localizedMessage.orEmpty(), e))
        }
    }
}
