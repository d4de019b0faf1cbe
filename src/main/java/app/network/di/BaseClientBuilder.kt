/*
 * Supplies OkHttp builders preset with 30-second connect, read and write timeouts.
 */
package app.network.di

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

open class BaseClientBuilder {

    /**
     * Can be replaced; newClientBuilder applies the timeouts to whatever builder this returns.
     */
    var clientBuilderFactory: () -> OkHttpClient.Builder = { OkHttpClient.Builder() }


    fun newClientBuilder(): OkHttpClient.Builder {
        return clientBuilderFactory().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }
    }
}
