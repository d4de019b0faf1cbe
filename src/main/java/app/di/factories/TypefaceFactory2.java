package app.di.factories;

import android.content.Context;
import android.graphics.Typeface;

import fe.a_2;
import nc.b_2;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies the Typeface from ApiModule's regular method, not a bold one.
 */
public final class TypefaceFactory2 implements a_2<Typeface> {
  public final ApiModule module;

  public final a_2<Context> contextProvider;

  public TypefaceFactory2(ApiModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Typeface get() {
    // The Context provider is resolved on every call.
    return provide(module, contextProvider.get());
  }

  public static TypefaceFactory2 create(ApiModule module, a_2<Context> contextProvider) {
    return new TypefaceFactory2(module, contextProvider);
  }

  public static Typeface provide(ApiModule module, Context context) {
    return b_2.c(module.provideRegularTypeface(context));
  }
}
