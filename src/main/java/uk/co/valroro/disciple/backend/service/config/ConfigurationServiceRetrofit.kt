/*
 * Declares one Retrofit endpoint that fetches the app configuration as an Observable, and a
 * factory that builds it.
 */
package uk.co.valroro.disciple.backend.service.config

import retrofit2.Retrofit
import retrofit2.http.GET
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto

interface ConfigurationServiceRetrofit {

    companion object Factory {
		fun createService(retrofit: Retrofit): ConfigurationServiceRetrofit {
			return retrofit.create(ConfigurationServiceRetrofit::class.java)
        }
	}

    @GET("/api/v1/configuration")
    fun getConfiguration(): Observable<ConfigurationDto>
}
