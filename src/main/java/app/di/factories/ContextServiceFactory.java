package app.di.factories;

import android.content.Context;

import fe.a_2;
import nc.b_2;
import app.prefs.PreferenceStore;
import uk.co.valroro.application.ApiModule;

/**
 * Supplies a PreferenceStore that ApiModule builds from a Context.
 */
public final class ContextServiceFactory implements a_2<PreferenceStore> {
  public final ApiModule module;

  public final a_2<Context> contextProvider;

  public ContextServiceFactory(ApiModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    // The Context provider is resolved on every call.
    return provide(module, contextProvider.get());
  }

  public static ContextServiceFactory create(ApiModule module, a_2<Context> contextProvider) {
    return new ContextServiceFactory(module, contextProvider);
  }

  /**
   * Static form that takes the Context directly.
   */
  public static PreferenceStore provide(ApiModule module, Context context) {
    return b_2.c(module.provideLocationProvider(context));
  }
}
