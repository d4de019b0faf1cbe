package app.di.factories;

import article.ArticleRepository;
import articles.ArticleApi;
import nc.b_2;
import uk.co.valroro.application.ApiModule;

/**
 * Has only a static method. The caller supplies a resolved ArticleApi.
 */
public final class KeyServiceFactory {
  public static ArticleRepository provide(ApiModule module,
      ArticleApi articleApi) {
    return b_2.c(module.provideArticleRepository(articleApi));
  }
}
