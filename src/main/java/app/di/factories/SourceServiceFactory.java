/*
 * Supplies a MentionsRepository by passing a SearchApi to ApiModule.provideMentionsRepository.
 * get() resolves the SearchApi on every call and delegates to the static provide(), which throws a
 * NullPointerException if the module returns null instead of a repository.
 */
package app.di.factories;

import javax.inject.Provider;
import mentions.MentionsRepository;
import dagger.internal.Preconditions;
import search.SearchApi;
import uk.co.valroro.application.ApiModule;

public final class SourceServiceFactory implements Provider<MentionsRepository> {
  public final ApiModule module;

  public final Provider<SearchApi> sourceProvider;

  public SourceServiceFactory(ApiModule module, Provider<SearchApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MentionsRepository get() {
    return provide(module, sourceProvider.get());
  }

  public static SourceServiceFactory create(ApiModule module, Provider<SearchApi> sourceProvider) {
    return new SourceServiceFactory(module, sourceProvider);
  }

  public static MentionsRepository provide(ApiModule module, SearchApi source) {
    return Preconditions.checkNotNull(module.provideMentionsRepository(source));
  }
}
