package app.config

import io.reactivex.Observable
import core.kernel.Result
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto

/**
 * Source of the app configuration, with both an observable stream of results and one-shot fetch
 * and load calls.
 */
interface ConfigurationRepository {

    val configuration: Observable<Result<BasicError, ConfigurationDto>>
    fun fetchConfiguration(): BehaviorSubject<ConfigurationDto>
    fun loadJsonConfiguration(): JsonConfigurationDto?
    fun clearConfiguration()
}
