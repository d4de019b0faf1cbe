/*
 * Supplies an InAppEventHub from ApiModule.provideInAppEventHub, which takes no arguments, so the
 * factory needs only the module.
 */
package app.di.factories;

import app.inapp.events.InAppEventHub;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class SettingsFactory implements Provider<InAppEventHub> {
  public final ApiModule module;

  public SettingsFactory(ApiModule module) {
    this.module = module;
  }

  @Override public InAppEventHub get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(ApiModule module) {
    return new SettingsFactory(module);
  }

  public static InAppEventHub provideSettings(ApiModule instance) {
    // A null hub raises NullPointerException here.
    return Preconditions.checkNotNull(instance.provideInAppEventHub());
  }
}
