package app.config

import io.reactivex.Observable
import core.kernel.Result
import com.jakewharton.rxrelay2.BehaviorRelay
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto

interface ConfigurationRepository {

    fun getConfiguration(): Observable<Result<BasicError, ConfigurationDto>>
    fun fetchConfiguration(): BehaviorRelay<ConfigurationDto>
    /**
     * Unless overridden, every read calls fetchConfiguration() again.
     */
    val latestConfiguration: BehaviorRelay<ConfigurationDto>
        get() = fetchConfiguration()
    fun loadJsonConfiguration(): JsonConfigurationDto
    fun clearConfiguration()
}
