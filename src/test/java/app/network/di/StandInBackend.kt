/*
 * Tests create one backend per test and must close it, which stops the server and resets the
 * endpoint override. The order of construction matters. The override is set before any factory
 * reads the URL. The vault, interceptors and token refresher go into the client before Retrofit,
 * and the account service is built on it.
 */
package app.network.di

import android.app.Application
import android.content.Context
import app.account3.AccountServiceImpl
import app.auth.vault.Interceptors
import app.auth.vault.LoginDataVault2
import app.ui.resources.ServerConfig
import core.kernel.Result
import io.reactivex.Observable
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubs.server.StandInServer
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit
import uk.co.valroro.disciple.core.service.account.dto.AccountDto
import uk.co.valroro.disciple.core.service.account.dto.LoginParamDto
import uk.co.valroro.disciple.core.service.account.dto.RegisterParamDto
import java.io.Closeable

/**
 * The program's network stack against the stand-in server: the server URL through
 * ServerConfig.SERVER_ENDPOINT_OVERRIDE, the Gson of GsonBuilderProvider, the token refresher of
 * ConfigFactory, the OkHttpClient of ApiServiceFactory around the AuthInterceptor of
 * ServiceConfigFactory (over LoginDataVault2, on plain preferences), and RetrofitFactory's Retrofit.
 */
class StandInBackend : Closeable {
    val server = StandInServer()
    val context: Application = RuntimeEnvironment.getApplication()
    /**
     * The vault reads ordinary shared preferences given by this lambda, so these tests need no
     * keystore.
     */
    val vault = LoginDataVault2(context) { context.getSharedPreferences("encryptedAuth", Context.MODE_PRIVATE) }
    val interceptors = Interceptors()
    val retrofit: Retrofit
    val accounts: AccountServiceImpl

    init {
        // The override is global to the process; it is set first so the URL read back here, and
        // used by every factory below, points at this server.
        ServerConfig.SERVER_ENDPOINT_OVERRIDE = server.url
        val url = ServerConfig.SERVER_ENDPOINT_OVERRIDE
        val refresher = ConfigFactory.provideStorage(url, GsonBuilderProvider.provideGsonBuilder())
        // The same vault and interceptors passed here are exposed as properties, so tests can
        // inspect the saved session and the login state.
        val client = ApiServiceFactory.provideService(ServiceConfigFactory.newServiceConfig(vault, refresher, interceptors))
        retrofit = RetrofitFactory.provideRetrofit(url, client, GsonBuilderProvider.provideGsonBuilder().create())
        accounts = AccountServiceImpl(AccountServiceRetrofit.create(retrofit))
    }

    /** Signs in through the program's account service and keeps the session in the vault. */
    fun signIn(email: String = StandInServer.OWNER_EMAIL, password: String = StandInServer.OWNER_PASSWORD) {
        // The login answer's data becomes an auth token saved in the vault, so the interceptor
        // signs every later call with it; signing in again replaces it.
        vault.save(accounts.login(LoginParamDto(email, password)).success().data.toAuthToken())
    }

    /** A new member, registered through the program's account service. */
    fun register(email: String, password: String = "member-password"): AccountDto =
        accounts.register(RegisterParamDto(email, password, 1, 1)).success().user

    /**
     * Stopping the server and resetting the global override keeps one test's server from leaking
     * into the next.
     */
    override fun close() {
        server.close()
        ServerConfig.SERVER_ENDPOINT_OVERRIDE = ""
    }
}

/** The value of the call's one answer; a failure fails the test with its error. */
fun <T> Observable<out Result<*, T>>.success(): T = when (val result = blockingFirst()) {
    is Result.Success -> result.value
    is Result.Failure -> throw AssertionError("The call failed: ${result.value}")
}
