package app.di.factories;

import fe.a_2;
import members.api.GroupMembersApi;
import app.members.MembersApi;
import nc.b_2;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a MembersApi that ApiModule builds from a GroupMembersApi source.
 */
public final class LocalizationServiceFactory implements a_2<MembersApi> {
  public final ApiModule module;

  public final a_2<GroupMembersApi> sourceProvider;

  public LocalizationServiceFactory(ApiModule module, a_2<GroupMembersApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MembersApi get() {
    // The source provider is resolved on every call.
    return provide(module, sourceProvider.get());
  }

  public static LocalizationServiceFactory create(ApiModule module,
      a_2<GroupMembersApi> sourceProvider) {
    return new LocalizationServiceFactory(module, sourceProvider);
  }

  public static MembersApi provide(ApiModule module, GroupMembersApi source) {
    return b_2.c(module.provideMembersRepository(source));
  }
}
