/*
 * Declares one reactive call that emits a Result holding either a BasicError or the startup
 * response.
 */
package app.startup

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

interface StartupService {
    fun retrieveStartupInformation(): Observable<Result<BasicError, StartupResponseDto>>
}
