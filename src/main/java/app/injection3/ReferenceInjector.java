package app.injection3;

import dagger.MembersInjector;

import app.subscription.SubscriptionState;

/**
 * Static setter that puts the given SubscriptionState into the dialog's subscriptionRepository
 * field.
 */
public final class ReferenceInjector implements MembersInjector<SubscriptionDialog> {
  public static void injectReference(SubscriptionDialog instance, SubscriptionState subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
