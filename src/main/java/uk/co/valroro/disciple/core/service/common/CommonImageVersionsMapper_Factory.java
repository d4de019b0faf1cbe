/*
 * Provider that builds a new CommonImageVersionsMapper on every get call, while create returns one
 * shared factory held in a lazily loaded nested holder class.
 */
package uk.co.valroro.disciple.core.service.common;

import javax.inject.Provider;

public final class CommonImageVersionsMapper_Factory implements Provider {
  @Override
  public CommonImageVersionsMapper get() {
    return newInstance();
  }

  public static CommonImageVersionsMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CommonImageVersionsMapper newInstance() {
    return new CommonImageVersionsMapper();
  }

  public static final class InstanceHolder {
    private static final CommonImageVersionsMapper_Factory INSTANCE = new CommonImageVersionsMapper_Factory();

    private InstanceHolder() {}
  }
}
