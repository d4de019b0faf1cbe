/*
 * Supplies a SubscriptionService by asking ApiModule.provideBillingApi for it, using the Retrofit
 * instance fetched from the provider on each get() call. The static provideApiService does the
 * module call and turns a null result into a NullPointerException.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import subscription.SubscriptionService;

import uk.co.valroro.application.ApiModule;

public final class ApiServiceFactory2 implements Provider<SubscriptionService> {

    public final ApiModule apiModule;
    public final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory2(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        this.apiModule = apiModule;
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiServiceFactory2 create(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory2(apiModule, retrofitProvider);
    }

    public static SubscriptionService provideApiService(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideBillingApi(retrofit));
    }

    @Override
    public SubscriptionService get() {
        // Retrofit is obtained here rather than at construction, so the factory can exist before
        // the Retrofit provider is able to supply an instance.
        return provideApiService(apiModule, retrofitProvider.get());
    }
}
