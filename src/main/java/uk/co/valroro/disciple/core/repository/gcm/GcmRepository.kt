/*
 * Declares one call that sends a registration id, distribution and token and emits a
 * BasicError-or-success Result.
 */
package uk.co.valroro.disciple.core.repository.gcm

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface GcmRepository {

    fun registerForPush(registrationId: String, distribution: String, token: String): Observable<Result<BasicError, Any>>
}
