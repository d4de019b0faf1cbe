/*
 * Supplies a GroupMembersApi by passing Retrofit to ApiModule.provideMembersApi;
 * LocalizationServiceFactory builds its MembersApi on this type. get() resolves Retrofit each call
 * and delegates to the static provide(), which rejects a null return.
 */
package app.di.factories;

import javax.inject.Provider;
import members.api.GroupMembersApi;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

public final class RetrofitServiceFactory5 implements Provider<GroupMembersApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory5(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GroupMembersApi get() {
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory5 create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory5(module, retrofitProvider);
  }

  public static GroupMembersApi provide(ApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideMembersApi(retrofit));
  }
}
