package app.di.factories;

import article.ArticleRepository;
import articles.ArticleApi;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

/**
 * Has only a static method. The caller supplies a resolved ArticleApi.
 */
public final class KeyServiceFactory {
  public static ArticleRepository provide(ApiModule module,
      ArticleApi articleApi) {
    return Preconditions.checkNotNull(module.provideArticleRepository(articleApi));
  }
}
