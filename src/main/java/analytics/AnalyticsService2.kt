/*
 * Declares the analytics calls; each returns an Observable whose Result holds either a BasicError
 * or an empty response body, so callers learn only success or failure.
 */
package analytics

import okhttp3.ResponseBody as EmptyResponse
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

interface AnalyticsService2 {

    fun trackEvent(eventType: String, resourceType: String, resourceId: String, metadata: Map<String, String>) : Observable<Result<BasicError, EmptyResponse>>

    /**
     * Unlike trackEvent, the caller supplies the target url and a prepared data object.
     */
    fun sendAnalytics(url: String, analyticsDataDto: SendAnalyticsDataDto): Observable<Result<BasicError, EmptyResponse>>
}
