/*
 * Dagger-style members injector for PayWallActivityV2: create wraps a provider, and injectMembers
 * takes a value from that provider and passes it to the static setter, which stores it in the
 * activity's paymentsRepository field. The static setter can also be called directly with a chosen
 * component.
 */
package app.injection3;

import dagger.MembersInjector;
import javax.inject.Provider;

import premium.PayWallComponent;

import uk.co.valroro.domain.paywall.PayWallActivityV2;

/**
 * Static setter that assigns the given PayWallComponent to the activity's paymentsRepository field.
 */
public final class PayWallActivityInjector implements MembersInjector<PayWallActivityV2> {
  private final Provider<PayWallComponent> payWallComponentProvider;

  public PayWallActivityInjector(Provider<PayWallComponent> payWallComponentProvider) {
    this.payWallComponentProvider = payWallComponentProvider;
  }

  public static MembersInjector<PayWallActivityV2> create(Provider<PayWallComponent> payWallComponentProvider) {
    return new PayWallActivityInjector(payWallComponentProvider);
  }

  @Override
  public void injectMembers(PayWallActivityV2 instance) {
    // The provider is asked on every injection, so whether activities share one component depends
    // only on how the provider is scoped.
    injectPayWallComponent(instance, payWallComponentProvider.get());
  }

  public static void injectPayWallComponent(PayWallActivityV2 instance, PayWallComponent payWallComponent) {
    instance.paymentsRepository = payWallComponent;
  }
}
