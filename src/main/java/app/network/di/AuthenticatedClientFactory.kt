/*
 * Builds the authenticated OkHttp client: the base builder's timeouts plus the given interceptor
 * at application level.
 */
package app.network.di

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object AuthenticatedClientFactory : BaseClientBuilder() {

    fun buildClient(authInterceptor: Interceptor): OkHttpClient {
        return newClientBuilder()
                .also {
                    it.addInterceptor(authInterceptor)
                }.build()
    }

}
