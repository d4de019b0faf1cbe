/*
 * Creates a fresh, unconfigured LogoutManager on every get without using any dependency.
 */
package app.di.factories;

import javax.inject.Provider;

public final class ModuleInstanceFactory implements Provider<LogoutManager> {
  @Override public LogoutManager get() {
    return provideModuleInstance();
  }

  public static LogoutManager provideModuleInstance() {
    return new LogoutManager();
  }
}
