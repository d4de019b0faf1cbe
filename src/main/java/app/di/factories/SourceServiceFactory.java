package app.di.factories;

import fe.a_2;
import mentions.MentionsRepository;
import nc.b_2;
import search.SearchApi;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a MentionsRepository that ApiModule builds from a SearchApi.
 */
public final class SourceServiceFactory implements a_2<MentionsRepository> {
  public final ApiModule module;

  public final a_2<SearchApi> sourceProvider;

  public SourceServiceFactory(ApiModule module, a_2<SearchApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MentionsRepository get() {
    // The SearchApi provider is resolved on every call.
    return provide(module, sourceProvider.get());
  }

  public static SourceServiceFactory create(ApiModule module, a_2<SearchApi> sourceProvider) {
    return new SourceServiceFactory(module, sourceProvider);
  }

  public static MentionsRepository provide(ApiModule module, SearchApi source) {
    return b_2.c(module.provideMentionsRepository(source));
  }
}
