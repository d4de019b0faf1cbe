/*
 * Supplies a Typeface from the Context via ApiModule.provideBoldTypeface. get() resolves the
 * Context on each call and delegates to the static provide(), which rejects null. Its output
 * shares the Typeface type with the other two typeface factories.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class TypefaceFactory1 implements Provider<Typeface> {
  public final ApiModule module;

  public final Provider<Context> contextProvider;

  public TypefaceFactory1(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Typeface get() {
    return provide(module, contextProvider.get());
  }

  public static TypefaceFactory1 create(ApiModule module, Provider<Context> contextProvider) {
    return new TypefaceFactory1(module, contextProvider);
  }

  public static Typeface provide(ApiModule module, Context context) {
    return Preconditions.checkNotNull(module.provideBoldTypeface(context));
  }
}
