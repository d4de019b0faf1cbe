package app.push;

import mc.a_2;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.gcm.GcmReceiverNew;

/**
 * Static setter that puts the DeepLinkExecutor into the receiver's pnManager field.
 */
public final class GcmReceiverInjector implements a_2<GcmReceiverNew> {
  public static void injectDeepLinkExecutor(GcmReceiverNew instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.pnManager = deepLinkExecutor;
  }
}
