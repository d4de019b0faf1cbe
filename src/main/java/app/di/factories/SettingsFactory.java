package app.di.factories;

import app.inapp.events.InAppEventHub;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the InAppEventHub from the ApiModule; it needs no other dependencies.
 */
public final class SettingsFactory implements a_2<InAppEventHub> {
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

  /**
   * Delegates to provideEventBus on the module.
   */
  public static InAppEventHub provideSettings(ApiModule instance) {
    return b_2.c(instance.provideEventBus());
  }
}
