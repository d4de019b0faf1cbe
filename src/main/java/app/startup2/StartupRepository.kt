/*
 * Access to startup data: one call fetches it as an Observable of Result, and two synchronous
 * getters read what was fetched. In StartupRepositoryImpl the getters return null until a fetch
 * has succeeded.
 */
package app.startup2

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails

interface StartupRepository {

    fun getSubscriptionDetails(): SubscriptionDetails?

    fun getStartupResponse(): StartupResponse?

    fun observeStartupResponse(): Observable<Result<BasicError, StartupResponse>>
}
