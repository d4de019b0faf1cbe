/*
 * Fills the dependency fields of a CommentsFragmentV2 from thirteen javax.inject Providers, as a
 * Dagger MembersInjector. A component builds one instance through create, and each injectMembers
 * call then asks every provider for a value with get and hands it to the matching static inject
 * method, which assigns one public field of the fragment. The injector keeps no state besides the
 * providers, so one instance can inject many fragments, and whether they share objects depends on
 * each provider's scope. The static setters can also be called alone to set a single field.
 */
package addcomment;

import app.account.AccountApi;
import app.comments2.CommentsService;
import app.feed.posts.PostRepository2;
import app.inapp.events.InAppEventHub;
import app.subscription.SubscriptionState;
import app.subscription3.SubscriptionDialogs;
import app.wall.preview.PostOnWallNavigator;
import billing.BillingRepositoryFactory;
import cache.PostCache;
import haptics.HapticFeedback;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.post.CommentsFragmentV2;

public final class CommentsFragmentV2Injector implements MembersInjector<CommentsFragmentV2> {
  /**
   * Providers are held rather than their values, so get runs again on every injectMembers call
   * instead of once at construction.
   */
  private final Provider<AccountApi> accountRepositoryProvider;
  private final Provider<AnalyticsEventsFacade> analyticsProvider;
  private final Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider;
  private final Provider<AppRepository> appRepositoryProvider;
  private final Provider<CommentsService> commentsRepositoryProvider;
  private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;
  private final Provider<InAppEventHub> discipleEventBusProvider;
  /**
   * Supplies injectHaptic, which writes the fragment field heptic, so the provider, method and
   * field names here do not match one to one.
   */
  private final Provider<HapticFeedback> hepticProvider;
  private final Provider<PostOnWallNavigator> postOnWallNavigationProvider;
  private final Provider<PostCache> postsCacheProvider;
  private final Provider<PostRepository2> postsRepositoryProvider;
  private final Provider<SubscriptionState> subscriptionRepositoryProvider;
  private final Provider<SubscriptionDialogs> subscriptionVMProvider;

  /**
   * No argument is checked: a null Provider is stored and fails with NullPointerException only
   * when injectMembers calls get on it. The thirteen type arguments are all different, so passing
   * two providers in swapped order does not compile.
   */
  public CommentsFragmentV2Injector(Provider<AccountApi> accountRepositoryProvider, Provider<AnalyticsEventsFacade> analyticsProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<CommentsService> commentsRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<InAppEventHub> discipleEventBusProvider, Provider<HapticFeedback> hepticProvider, Provider<PostOnWallNavigator> postOnWallNavigationProvider, Provider<PostCache> postsCacheProvider, Provider<PostRepository2> postsRepositoryProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<SubscriptionDialogs> subscriptionVMProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.billingRepositoryFactoryProvider = billingRepositoryFactoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.commentsRepositoryProvider = commentsRepositoryProvider;
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
    this.discipleEventBusProvider = discipleEventBusProvider;
    this.hepticProvider = hepticProvider;
    this.postOnWallNavigationProvider = postOnWallNavigationProvider;
    this.postsCacheProvider = postsCacheProvider;
    this.postsRepositoryProvider = postsRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.subscriptionVMProvider = subscriptionVMProvider;
  }

  /**
   * Returns the same object the constructor would build, typed as the MembersInjector interface,
   * and its parameter order must match the constructor's exactly.
   */
  public static MembersInjector<CommentsFragmentV2> create(Provider<AccountApi> accountRepositoryProvider, Provider<AnalyticsEventsFacade> analyticsProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<AppRepository> appRepositoryProvider, Provider<CommentsService> commentsRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<InAppEventHub> discipleEventBusProvider, Provider<HapticFeedback> hepticProvider, Provider<PostOnWallNavigator> postOnWallNavigationProvider, Provider<PostCache> postsCacheProvider, Provider<PostRepository2> postsRepositoryProvider, Provider<SubscriptionState> subscriptionRepositoryProvider, Provider<SubscriptionDialogs> subscriptionVMProvider) {
    return new CommentsFragmentV2Injector(accountRepositoryProvider, analyticsProvider, billingRepositoryFactoryProvider, appRepositoryProvider, commentsRepositoryProvider, deepLinkExecutorProvider, discipleEventBusProvider, hepticProvider, postOnWallNavigationProvider, postsCacheProvider, postsRepositoryProvider, subscriptionRepositoryProvider, subscriptionVMProvider);
  }

  /**
   * Assignments run top to bottom with one get per provider; if a get throws, fields set by
   * earlier lines stay set and later ones keep their previous values. A null returned by a
   * provider is stored as is, since no step checks it.
   */
  @Override
  public void injectMembers(CommentsFragmentV2 instance) {
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    injectAppRepository(instance, appRepositoryProvider.get());
    injectCommentsRepository(instance, commentsRepositoryProvider.get());
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    injectDiscipleEventBus(instance, discipleEventBusProvider.get());
    injectHaptic(instance, hepticProvider.get());
    injectPostOnWallNavigation(instance, postOnWallNavigationProvider.get());
    injectPostsCache(instance, postsCacheProvider.get());
    injectPostsRepository(instance, postsRepositoryProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectSubscriptionVM(instance, subscriptionVMProvider.get());
  }

  /**
   * ConstantConditions only silences an IDE nullness inspection and changes no behavior; each
   * static method overwrites whatever the field held, so calling one after injectMembers replaces
   * the injected value.
   */
  @SuppressWarnings("ConstantConditions")
  public static void injectAccountRepository(CommentsFragmentV2 instance,
      AccountApi accountRepository) {
    instance.accountRepository = accountRepository;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectAnalytics(CommentsFragmentV2 instance,
      AnalyticsEventsFacade analytics) {
    // The method is injectAnalytics, but the field it writes is analyticsEventsFacade.
    instance.analyticsEventsFacade = analytics;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectBillingRepositoryFactory(CommentsFragmentV2 instance,
      BillingRepositoryFactory billingRepositoryFactory) {
    // The field name carries an android prefix that the method and provider names lack.
    instance.androidBillingRepositoryFactory = billingRepositoryFactory;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectAppRepository(CommentsFragmentV2 instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectCommentsRepository(CommentsFragmentV2 instance,
      CommentsService commentsRepository) {
    instance.commentsRepository = commentsRepository;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectDeepLinkExecutor(CommentsFragmentV2 instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectDiscipleEventBus(CommentsFragmentV2 instance,
      InAppEventHub discipleEventBus) {
    instance.discipleEventBus = discipleEventBus;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectHaptic(CommentsFragmentV2 instance, HapticFeedback heptic) {
    instance.heptic = heptic;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectPostOnWallNavigation(CommentsFragmentV2 instance,
      PostOnWallNavigator postOnWallNavigation) {
    instance.postOnWallNavigation = postOnWallNavigation;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectPostsCache(CommentsFragmentV2 instance, PostCache postsCache) {
    instance.postsCache = postsCache;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectPostsRepository(CommentsFragmentV2 instance,
      PostRepository2 postsRepository) {
    instance.postsRepository = postsRepository;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectSubscriptionRepository(CommentsFragmentV2 instance,
      SubscriptionState subscriptionRepository) {
    // The provider named for a subscription repository supplies a SubscriptionState, and
    // subscriptionVM receives a SubscriptionDialogs; the names follow the fragment's fields, not
    // the types.
    instance.subscriptionRepository = subscriptionRepository;
  }

  @SuppressWarnings("ConstantConditions")
  public static void injectSubscriptionVM(CommentsFragmentV2 instance,
      SubscriptionDialogs subscriptionVM) {
    instance.subscriptionVM = subscriptionVM;
  }
}
