package app.injection3;

import mc.a_2;

import app.subscription.SubscriptionState;

/**
 * Static setter that puts the given SubscriptionState into the dialog's subscriptionRepository
 * field.
 */
public final class ReferenceInjector implements a_2<SubscriptionDialog> {
  public static void injectReference(SubscriptionDialog instance, SubscriptionState subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
