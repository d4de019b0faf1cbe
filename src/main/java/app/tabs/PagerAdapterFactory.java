/*
 * Provider whose get builds a new EventTracker on every call; the single factory instance lives in
 * a nested holder class and is created when that holder is first used.
 */
package app.tabs;

import javax.inject.Provider;

public final class PagerAdapterFactory implements Provider {
  public static final class SingletonHolder {
    public static final PagerAdapterFactory INSTANCE = new PagerAdapterFactory();

    public static PagerAdapterFactory instance() {
      return INSTANCE;
    }
  }

  public static PagerAdapterFactory getInstance() {
    return PagerAdapterFactory.SingletonHolder.instance();
  }

  public static EventTracker createAdapter() {
    EventTracker instance=new EventTracker();
    return instance ;
  }

  @Override
  public EventTracker get() {
    return createAdapter();
  }
}
