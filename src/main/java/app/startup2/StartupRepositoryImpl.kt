/*
 * Fetches startup information from StartupService on the io scheduler and maps it with
 * StartupMapper. The mapped response is cached in startupResponse and emitted as Result.Success.
 * Any error in the chain becomes Result.Failure, so the Observable does not end with an onError.
 */
package app.startup2

import core.kernel.Result
import core.kernel.getRight
import io.reactivex.schedulers.Schedulers
import app.startup.StartupService
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails

class StartupRepositoryImpl(
        private val startupService: StartupService
) : StartupRepository {

    private var startupResponse: StartupResponse? = null

    /**
     * Reads only the first on-hold purchase. Returns null before a successful fetch, when the list
     * is empty, or when that purchase has no subscription.
     */
    override fun getSubscriptionDetails(): SubscriptionDetails? =
            startupResponse
                    ?.onHoldAndroidSubscriptionPurchases
                    ?.firstOrNull()
                    ?.subscription

    override fun getStartupResponse(): StartupResponse? =
            startupResponse

    override fun observeStartupResponse(): Observable<Result<BasicError, StartupResponse>> {
        return startupService.retrieveStartupInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { response ->
                    val right = response.getRight()
                    // The !! throws if the response carries no right value. That exception is
                    // caught by onErrorReturn below and becomes a Failure.
                    val entity = StartupMapper.toStartupResponse(right!!)
                    // The cache is written inside map, so it is updated only when someone
                    // subscribes and the mapping succeeds.
                    this.startupResponse = entity
                    Result.Success(entity) as Result<BasicError, StartupResponse>
                }
                .onErrorReturn {
                    // The original throwable is dropped, and callers receive an empty BasicError.
                    Result.Failure(BasicError()) as Result<BasicError, StartupResponse>
                }
    }

}
