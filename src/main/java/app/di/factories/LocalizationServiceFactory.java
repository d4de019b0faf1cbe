/*
 * Supplies a MembersApi by passing a GroupMembersApi to ApiModule.provideMembersRepository. get()
 * resolves the GroupMembersApi on every call and delegates to the static provide(), which throws a
 * NullPointerException if the module returns null.
 */
package app.di.factories;

import javax.inject.Provider;
import members.api.GroupMembersApi;
import app.members.MembersApi;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class LocalizationServiceFactory implements Provider<MembersApi> {
  public final ApiModule module;

  /**
   * RetrofitServiceFactory5 supplies GroupMembersApi from Retrofit, so resolving this provider may
   * in turn resolve Retrofit.
   */
  public final Provider<GroupMembersApi> sourceProvider;

  public LocalizationServiceFactory(ApiModule module, Provider<GroupMembersApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MembersApi get() {
    return provide(module, sourceProvider.get());
  }

  public static LocalizationServiceFactory create(ApiModule module,
      Provider<GroupMembersApi> sourceProvider) {
    return new LocalizationServiceFactory(module, sourceProvider);
  }

  public static MembersApi provide(ApiModule module, GroupMembersApi source) {
    return Preconditions.checkNotNull(module.provideMembersRepository(source));
  }
}
