/*
 * Supplies a Typeface from the Context via ApiModule.provideRegularTypeface. It shares the
 * Typeface type with TypefaceFactory0 and TypefaceFactory1, so the wiring alone decides which font
 * a consumer receives. A null result throws a NullPointerException.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class TypefaceFactory2 implements Provider<Typeface> {
  public final ApiModule module;

  public final Provider<Context> contextProvider;

  public TypefaceFactory2(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Typeface get() {
    return provide(module, contextProvider.get());
  }

  public static TypefaceFactory2 create(ApiModule module, Provider<Context> contextProvider) {
    return new TypefaceFactory2(module, contextProvider);
  }

  public static Typeface provide(ApiModule module, Context context) {
    return Preconditions.checkNotNull(module.provideRegularTypeface(context));
  }
}
