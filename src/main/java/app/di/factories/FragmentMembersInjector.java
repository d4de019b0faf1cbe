/*
 * Populates eight fields of an existing LogoutManager from eight providers. injectMembers asks
 * each provider once and writes the value through a matching static helper, in the order the
 * constructor declares them. create wraps the constructor and returns it as the MembersInjector
 * interface type, and the helpers can be used alone with ready values.
 */
package app.di.factories;

import app.account.AccountApi;
import app.account.NotificationHub;

import app.groups.GroupRepository;

import app.prefs.PreferenceStore;

import app.push.PushRegistrar;

import app.subscription.SubscriptionState;

import app.auth.vault.LoginDataVault;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class FragmentMembersInjector implements MembersInjector<LogoutManager> {
  private final Provider<LiveStreamRepository2> liveStreamRepositoryProvider;
  private final Provider<PreferenceStore> localDataStorageProvider;
  private final Provider<SubscriptionState> subscriptionRepositoryProvider;
  private final Provider<NotificationHub> accountNotificationsRepositoryProvider;
  private final Provider<AccountApi> accountRepositoryProvider;
  /**
   * Supplies the GroupRepository written to groupsRepository.
   */
  private final Provider<GroupRepository> repositoryProvider;
  private final Provider<LoginDataVault> loginDataVaultProvider;
  /**
   * Supplies the PushRegistrar written to gcmManager.
   */
  private final Provider<PushRegistrar> callbacksProvider;

  /**
   * Arguments are positional, but each of the eight types appears once, so swapping two of them
   * fails to compile rather than miswiring.
   */
  public FragmentMembersInjector(Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<PreferenceStore> localDataStorageProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<NotificationHub> accountNotificationsRepositoryProvider, Provider<AccountApi> accountRepositoryProvider, Provider<GroupRepository> repositoryProvider, Provider<LoginDataVault> loginDataVaultProvider, Provider<PushRegistrar> callbacksProvider) {
    this.liveStreamRepositoryProvider = liveStreamRepositoryProvider;
    this.localDataStorageProvider = localDataStorageProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.accountNotificationsRepositoryProvider = accountNotificationsRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.loginDataVaultProvider = loginDataVaultProvider;
    this.callbacksProvider = callbacksProvider;
  }

  public static MembersInjector<LogoutManager> create(Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<PreferenceStore> localDataStorageProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<NotificationHub> accountNotificationsRepositoryProvider, Provider<AccountApi> accountRepositoryProvider, Provider<GroupRepository> repositoryProvider, Provider<LoginDataVault> loginDataVaultProvider, Provider<PushRegistrar> callbacksProvider) {
    return new FragmentMembersInjector(liveStreamRepositoryProvider, localDataStorageProvider, subscriptionRepositoryProvider, accountNotificationsRepositoryProvider, accountRepositoryProvider, repositoryProvider, loginDataVaultProvider, callbacksProvider);
  }

  /**
   * A provider is called on every injection. If one throws, fields set before it stay assigned and
   * later ones keep their previous values.
   */
  @Override
  public void injectMembers(LogoutManager instance) {
    injectLiveStreamRepository(instance, liveStreamRepositoryProvider.get());
    injectLocalDataStorage(instance, localDataStorageProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectAccountNotificationsRepository(instance, accountNotificationsRepositoryProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectGroupsRepository(instance, repositoryProvider.get());
    injectLoginDataVault(instance, loginDataVaultProvider.get());
    injectGcmManager(instance, callbacksProvider.get());
  }

  public static void injectLiveStreamRepository(LogoutManager instance,
      LiveStreamRepository2 liveStreamRepository) {
    // Direct field write with no null check; it overwrites any value set before.
    instance.liveStreamRepository = liveStreamRepository;
  }

  public static void injectLocalDataStorage(LogoutManager instance, PreferenceStore localDataStorage) {
    instance.localDataStorage = localDataStorage;
  }

  public static void injectSubscriptionRepository(LogoutManager instance, SubscriptionState subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectAccountNotificationsRepository(LogoutManager instance, NotificationHub accountNotificationsRepository) {
    instance.accountNotificationsRepository = accountNotificationsRepository;
  }

  public static void injectAccountRepository(LogoutManager instance, AccountApi accountRepository) {
    instance.accountRepository = accountRepository;
  }

  /**
   * The parameter named repository lands in the field named groupsRepository.
   */
  public static void injectGroupsRepository(LogoutManager instance, GroupRepository repository) {
    instance.groupsRepository = repository;
  }

  public static void injectLoginDataVault(LogoutManager instance, LoginDataVault loginDataVault) {
    instance.loginDataVault = loginDataVault;
  }

  /**
   * The PushRegistrar parameter named callbacks is stored in the field named gcmManager.
   */
  public static void injectGcmManager(LogoutManager instance, PushRegistrar callbacks) {
    instance.gcmManager = callbacks;
  }
}
