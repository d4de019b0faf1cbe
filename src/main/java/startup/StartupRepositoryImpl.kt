/*
 * Wraps the Retrofit startup call so that a failure arrives as a Result value instead of an
 * Observable error.
 */
package startup

import app.startup.StartupService
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.startup.dto.StartupResponseDto

class StartupRepositoryImpl(private val retrofit: StartupServiceRetrofit) : StartupService {

    override fun retrieveStartupInformation(): Observable<Result<BasicError, StartupResponseDto>> {
        return retrofit.retrieveStartupInformation()
                .map<Result<BasicError, StartupResponseDto>> { Result.Success(it) }
                .onErrorReturn { Result.Failure(BasicError(-1, it.localizedMessage ?: "", it)) }
    }
}
