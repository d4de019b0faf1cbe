/*
 * Dagger-style members injector for SubscriptionDialog: injectMembers takes a SubscriptionState
 * from the provider on each call and the static setter stores it in the dialog's
 * subscriptionRepository field. create only wraps the provider in a new injector.
 */
package app.injection3;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.subscription.SubscriptionState;

public final class ReferenceInjector implements MembersInjector<SubscriptionDialog> {
  private final Provider<SubscriptionState> subscriptionRepositoryProvider;

  public ReferenceInjector(Provider<SubscriptionState> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  public static MembersInjector<SubscriptionDialog> create(Provider<SubscriptionState> subscriptionRepositoryProvider) {
    return new ReferenceInjector(subscriptionRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionDialog instance) {
    injectReference(instance, subscriptionRepositoryProvider.get());
  }

  public static void injectReference(SubscriptionDialog instance, SubscriptionState subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
