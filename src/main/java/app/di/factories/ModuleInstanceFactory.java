package app.di.factories;

import fe.a_2;

/**
 * Builds a new LogoutManager on every call with no module or inputs.
 */
public final class ModuleInstanceFactory implements a_2<LogoutManager> {
  @Override public LogoutManager get() {
    return provideModuleInstance();
  }

  /**
   * Its fields are filled later through FragmentMembersInjector.
   */
  public static LogoutManager provideModuleInstance() {
    return new LogoutManager();
  }
}
