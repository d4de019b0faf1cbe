/*
 * Has only a static provide(), which passes an app.articles.ArticleRepository to
 * ApiModule.provideArticleRepository and returns the resulting article.ArticleRepository, throwing
 * a NullPointerException on null.
 */
package app.di.factories;

import article.ArticleRepository;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class KeyServiceFactory {
  public static ArticleRepository provide(ApiModule module,
      app.articles.ArticleRepository articleApi) {
    return Preconditions.checkNotNull(module.provideArticleRepository(articleApi));
  }
}
