/*
 * Builds the GroupsApi from a Retrofit instance taken from its provider, by calling the API
 * module's provideGroupsApi. get() goes through the static provideService, which can also be
 * called with a Retrofit directly. It throws NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.groups.remote.GroupsApi;

public final class ModuleProviderFactory7 implements Provider {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ModuleProviderFactory7(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public GroupsApi get() {
        return provideService(module, retrofitProvider.get());
    }

    public static ModuleProviderFactory7 create(ApiModule module, Provider<Retrofit> retrofitProvider) {
        return new ModuleProviderFactory7(module, retrofitProvider);
    }

    public static GroupsApi provideService(ApiModule module, Retrofit retrofit) {
        return Preconditions.checkNotNull(module.provideGroupsApi(retrofit));
    }
}
