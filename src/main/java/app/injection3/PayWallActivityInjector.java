package app.injection3;

import dagger.MembersInjector;

import premium.PayWallComponent;

import uk.co.valroro.domain.paywall.PayWallActivityV2;

/**
 * Static setter that assigns the given PayWallComponent to the activity's payWallComponent field.
 */
public final class PayWallActivityInjector implements MembersInjector<PayWallActivityV2> {
  public static void injectPayWallComponent(PayWallActivityV2 instance, PayWallComponent payWallComponent) {
    instance.payWallComponent = payWallComponent;
  }
}
