/*
 * Forwards analytics events to a Retrofit interface and wraps each returned response body in a
 * success Result. trackEvent sends the event fields plus an empty final argument through the older
 * endpoint, while sendAnalytics posts a DTO to a URL the caller supplies. Network or parsing
 * failures are not mapped here, so they reach subscribers as Observable errors.
 */
package app.analytics2

import analytics.AnalyticsService2
import okhttp3.ResponseBody as EmptyResponse
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

class RetrofitAnalyticsService(private val retrofit: AnalyticsServiceRetrofit) : AnalyticsService2 {
    override fun trackEvent(eventType: String,
                            resourceType: String,
                            resourceId: String,
                            metadata: Map<String, String>): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.
            sendEventOld(eventType, resourceType, resourceId, metadata, "").
            map { wrapEventOld(it) }
    }

    override fun sendAnalytics(url: String, analyticsDataDto: SendAnalyticsDataDto): Observable<Result<BasicError, EmptyResponse>> {
        return retrofit.
            sendEvent(url, analyticsDataDto).
            map { wrapEvent(it) }
    }

    /**
     * Both helpers wrap unconditionally, so neither path ever emits a failure Result.
     */
    private companion object {
        fun wrapEvent(it: EmptyResponse): Result<BasicError, EmptyResponse> {
            return Result.Success(it)
        }

        fun wrapEventOld(it: EmptyResponse): Result<BasicError, EmptyResponse> {
            return Result.Success(it)
        }


    }
}
