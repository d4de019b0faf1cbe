/*
 * Creates the networking objects: a configured GsonBuilder, the authenticated OkHttp client, a
 * token refresher and the main Retrofit instance. The refresher gets its own Retrofit with no
 * client set. It therefore uses Retrofit's default OkHttp client without AuthInterceptor, so
 * refresh calls don't pass through the interceptor that starts them.
 */
package app.network.di

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.DateTypeAdapter
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.valroro.lib.network.DateTimeInOut
import uk.co.valroro.lib.network.SessionsApi
import java.util.Date

object NetworkModule {

    /**
     * Nulls are written out, and field names become lower case with underscores, so refreshToken
     * maps to refresh_token unless annotated otherwise. Types and fields marked GsonExclude are
     * skipped in both directions.
     */
    @JvmName("createGsonBuilder")
    internal fun createGsonBuilder() = GsonBuilder()
            .serializeNulls()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date::class.java, DateTypeAdapter())
            .registerTypeAdapter(DateTime::class.java, DateTimeInOut)
            .addDeserializationExclusionStrategy(GsonExclude.ExclusionStrategy)
            .addSerializationExclusionStrategy(GsonExclude.ExclusionStrategy)

    @JvmName("createOkHttpClient")
    internal fun createOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient {
        return AuthenticatedClientFactory.buildClient(authInterceptor)
    }

    @JvmName("createTokenRefresher")
    internal fun createTokenRefresher(serverUrl: String, gsonBuilder: GsonBuilder): TokenRefresher {
        val gson = gsonBuilder
                .create()

        val sessionsApi = Retrofit.Builder().baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SessionsApi::class.java)

        return TokenRefresher(sessionsApi)
    }

    /**
     * Call adapter factories are tried in the order added: RxJava return types go to the Rx
     * adapter. Only types it declines that also don't mention retrofit2.Call reach
     * DirectResponseAdapterFactory.
     */
    @JvmName("createRetrofit")
    internal fun createRetrofit(serverUrl: String, okHttpClient: OkHttpClient, gson: Gson) =
            Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(DirectResponseAdapterFactory())
                    .client(okHttpClient)
                    .build()
}
