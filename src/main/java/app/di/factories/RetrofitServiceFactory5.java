package app.di.factories;

import fe.a_2;
import members.api.GroupMembersApi;
import nc.b_2;
import retrofit2.Retrofit;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a GroupMembersApi that ApiModule builds from a Retrofit instance.
 */
public final class RetrofitServiceFactory5 implements a_2<GroupMembersApi> {
  public final ApiModule module;

  public final a_2<Retrofit> retrofitProvider;

  public RetrofitServiceFactory5(ApiModule module, a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GroupMembersApi get() {
    // The Retrofit provider is resolved on every call, not cached here.
    return provide(module, retrofitProvider.get());
  }

  public static RetrofitServiceFactory5 create(ApiModule module,
      a_2<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory5(module, retrofitProvider);
  }

  public static GroupMembersApi provide(ApiModule module, Retrofit retrofit) {
    return b_2.c(module.provideMembersApi(retrofit));
  }
}
