package app.push;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.gcm.GcmReceiverNew;

/**
 * Static setter that puts the DeepLinkExecutor into the receiver's pnManager field.
 */
public final class GcmReceiverInjector implements MembersInjector<GcmReceiverNew> {
  public static void injectDeepLinkExecutor(GcmReceiverNew instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.pnManager = deepLinkExecutor;
  }
}
