/*
 * Supplies a Typeface from the Context via ApiModule.provideBoldTypefaceForHeadings.
 * TypefaceFactory1 and TypefaceFactory2 supply the same Typeface type, so a consumer gets this
 * font only if it is wired to this factory. A null module result raises a NullPointerException.
 */
package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;

public final class TypefaceFactory0 implements Provider<Typeface> {
  public final ApiModule module;

  public final Provider<Context> contextProvider;

  public TypefaceFactory0(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Typeface get() {
    return provide(module, contextProvider.get());
  }

  public static TypefaceFactory0 create(ApiModule module, Provider<Context> contextProvider) {
    return new TypefaceFactory0(module, contextProvider);
  }

  public static Typeface provide(ApiModule module, Context context) {
    return Preconditions.checkNotNull(module.provideBoldTypefaceForHeadings(context));
  }
}
