/*
 * Yields the CommentService that ApiModule.provideCommentsApi builds from a Retrofit instance,
 * which get() takes from its provider on each call.
 */
package app.di.factories;

import app.comments.CommentService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Obtains retrofit api object
 */
public final class RetrofitApiFactory implements Provider<CommentService> {
    public final ApiModule apiModule;
    public final Provider<Retrofit> retrofitProvider;

    public RetrofitApiFactory(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        this.apiModule = apiModule;
        this.retrofitProvider = retrofitProvider;
    }

    public static RetrofitApiFactory create(ApiModule apiModule, Provider<Retrofit> retrofitProvider) {
        return new RetrofitApiFactory(apiModule, retrofitProvider);
    }

    /**
     * Static form of the build step, for callers that already hold a Retrofit. A null from the
     * module becomes a NullPointerException, so the CommentService returned is never null.
     */
    public static CommentService provideRetrofitApi(ApiModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNull(instance.provideCommentsApi(retrofit));
    }

    @Override
    public CommentService get() {
        return provideRetrofitApi(apiModule, retrofitProvider.get());
    }
}
