/*
 * Yields the ChatApi that ApiModule.provideChatApi creates from a Retrofit instance, which is
 * drawn from the provider only when get() is called.
 */
package app.di.factories;

import app.chat3.ChatApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Obtains retrofit service object
 */
public final class RetrofitServiceFactory9 implements Provider<ChatApi> {
    public final ApiModule apiModule;
    public final Provider<Retrofit> retrofitProvider;

    public RetrofitServiceFactory9(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        this.apiModule = apiModule;
        this.retrofitProvider = retrofitProvider;
    }

    public static RetrofitServiceFactory9 create(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        return new RetrofitServiceFactory9(apiModule, retrofitProvider);
    }

    /**
     * Rejects a null module result with NullPointerException. The module instance is passed in
     * rather than read from a field, so this step also works without a factory object.
     */
    public static ChatApi provideRetrofitService(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideChatApi(retrofit));
    }

    @Override
    public ChatApi get() {
        return provideRetrofitService(apiModule, retrofitProvider.get());
    }
}
