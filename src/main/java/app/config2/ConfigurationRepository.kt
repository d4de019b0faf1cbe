/*
 * Serves configuration from three sources: a bundled JSON stream parsed once at construction, a
 * copy restored from local storage at startup, and the remote service. Each successful remote
 * fetch is saved and then pushed into a BehaviorRelay. Subscribers to fetchConfiguration therefore
 * get the latest value on subscribe, and later updates after that.
 */
package app.config2

import android.content.Context
import app.config.ConfigurationStreamSource
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import core.kernel.Result
import java.io.InputStreamReader
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.config.ConfigurationServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto

class ConfigurationRepository(
  val context: Context,
  gson: Gson,
  input: ConfigurationStreamSource,
  private val retrofit: ConfigurationServiceRetrofit
) : app.config.ConfigurationRepository {

  private val configurationSubject = BehaviorRelay.create<ConfigurationDto>()
  /**
   * Parsed eagerly in the constructor, so malformed JSON makes construction throw.
   */
  private val configuration: JsonConfigurationDto = gson.fromJson(
    JsonReader(InputStreamReader(input.openConfigurationStream(), "UTF-8")),
    JsonConfigurationDto::class.java
  )

  init {
    // When nothing is saved, the relay stays empty until the first successful fetch.
    ConfigurationDto.load(context)?.let {
      fetchConfiguration().accept(it)
    }
  }

  override fun fetchConfiguration(): BehaviorRelay<ConfigurationDto> = configurationSubject

  override fun loadJsonConfiguration(): JsonConfigurationDto = configuration

  /**
   * Re-runs the remote fetch on the io scheduler and discards the result. Saving and the relay
   * update happen inside getConfiguration's map.
   */
  override fun clearConfiguration() {
    getConfiguration().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe()
  }

  override fun getConfiguration(): Observable<Result<BasicError, ConfigurationDto>> {
    return retrofit.getConfiguration()
      .map { saveConfiguration(it) }
      .onErrorReturn { it.toErrorResult() }
  }

  private fun saveConfiguration(configuration: ConfigurationDto): Result<BasicError, ConfigurationDto> {
    // Saved before emitting, so the next construction restores this same value in init.
    configuration.save(context)
    fetchConfiguration().accept(configuration)
    return Result.Success(configuration)
  }

  private fun Throwable.toErrorResult() = Result.Failure(
    BasicError(
      errorCode = -2,
      errorMessage = this.localizedMessage ?: "",
      exception = this
    )
  )
}
