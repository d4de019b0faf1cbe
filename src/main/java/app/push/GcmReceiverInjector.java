/*
 * Dagger-style members injector for GcmReceiverNew: injectMembers takes a DeepLinkExecutor from
 * the provider on each call and the static setter stores it in the receiver's pnManager field.
 * create only wraps the provider in a new injector.
 */
package app.push;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.gcm.GcmReceiverNew;

public final class GcmReceiverInjector implements MembersInjector<GcmReceiverNew> {
  private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;

  public GcmReceiverInjector(Provider<DeepLinkExecutor> deepLinkExecutorProvider) {
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
  }

  public static MembersInjector<GcmReceiverNew> create(Provider<DeepLinkExecutor> deepLinkExecutorProvider) {
    return new GcmReceiverInjector(deepLinkExecutorProvider);
  }

  @Override
  public void injectMembers(GcmReceiverNew instance) {
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
  }

  public static void injectDeepLinkExecutor(GcmReceiverNew instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.pnManager = deepLinkExecutor;
  }
}
