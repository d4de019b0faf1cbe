/*
 * Supplies a PreferenceStore by passing the Context from contextProvider to
 * ApiModule.provideLocationProvider. get() resolves the Context on each call and delegates to the
 * static provide(), which throws a NullPointerException if the module returns null instead of a
 * store.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.prefs.PreferenceStore;
import uk.co.valroro.application.ApiModule;

public final class ContextServiceFactory implements Provider<PreferenceStore> {
  public final ApiModule module;

  public final Provider<Context> contextProvider;

  public ContextServiceFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return provide(module, contextProvider.get());
  }

  public static ContextServiceFactory create(ApiModule module, Provider<Context> contextProvider) {
    return new ContextServiceFactory(module, contextProvider);
  }

  public static PreferenceStore provide(ApiModule module, Context context) {
    return Preconditions.checkNotNull(module.provideLocationProvider(context));
  }
}
