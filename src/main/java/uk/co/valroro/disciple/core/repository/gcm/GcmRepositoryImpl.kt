/*
 * Wraps the three arguments in a RegisterForPushDto and calls the service on the io scheduler,
 * delivering on the Android main thread. Each service value becomes a success holding a
 * placeholder Any, and an error becomes an emitted value via toEitherBasicError, so subscribers
 * get no error signal.
 */
package uk.co.valroro.disciple.core.repository.gcm

import io.reactivex.android.schedulers.AndroidSchedulers
import core.kernel.Result
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import core.kernel.toEitherBasicError
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.GcmService
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

class GcmRepositoryImpl(
        val service: GcmService
) : GcmRepository {

    override fun registerForPush(registrationId: String, distribution: String, token: String): Observable<Result<BasicError, Any>> {
        // The !! throws at call time, outside the stream, if the service returns null.
        val result = service.registerForPush(
                RegisterForPushDto(
                        registrationId,
                        distribution,
                        token
                )
        )!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { Result.Success(Any()) as Result<BasicError, Any> }
                .onErrorReturn { it.toEitherBasicError() }
        return result
    }
}
