/*
 * Fills the dependency fields of an AddCommentFragment from twelve javax.inject Providers, as a
 * Dagger MembersInjector. Either create or the constructor stores the providers. Each
 * injectMembers call then takes one value from every provider with get and passes it to a public
 * static setter that assigns one field of the fragment. The injector holds only the providers, so
 * one instance serves any number of fragments, and a static setter can set one field without a
 * full injection.
 */
package addcomment;

import app.account.AccountApi;
import app.comments2.CommentsService;
import app.inapp.events.InAppEventHub;
import app.stickers2.StickerRepository;
import app.subscription.SubscriptionState;
import app.subscription3.SubscriptionDialogs;
import app.tabs.EventTracker;
import billing.BillingRepositoryFactory;
import cache.PostCache;
import subscription.SubscriptionService;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;

/**
 * The target AddCommentFragment is not imported, so it belongs to package addcomment, and its
 * fields need only package access for the setters below to compile.
 */
public final class PreviewCardFragmentInjector implements MembersInjector<AddCommentFragment> {
  private final Provider<AccountApi> accountRepositoryProvider;
  /**
   * Supplies an EventTracker, which is stored in the fragment field activityResultRouter; the
   * field name follows the fragment, not the type.
   */
  private final Provider<EventTracker> activityResultRouterProvider;
  private final Provider<AppRepository> appRepositoryProvider;
  private final Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider;
  /**
   * A SubscriptionService goes to the field billingService, separately from the
   * BillingRepositoryFactory that goes to billingRepositoryFactory.
   */
  private final Provider<SubscriptionService> billingServiceProvider;
  private final Provider<CommentsService> commentsRepositoryProvider;
  private final Provider<InAppEventHub> discipleEventBusProvider;
  private final Provider<PostCache> postsCacheProvider;
  private final Provider<PreviewCardRepository2> previewCardRepositoryProvider;
  private final Provider<StickerRepository> stickersRepositoryProvider;
  private final Provider<SubscriptionState> subscriptionStateProvider;
  private final Provider<SubscriptionDialogs> subscriptionViewModelProvider;

  /**
   * Nothing is checked here: a null Provider is kept and fails with NullPointerException only on
   * the first injectMembers. All twelve type arguments differ, so a swapped pair of arguments is a
   * compile error rather than a wrong wiring.
   */
  public PreviewCardFragmentInjector(Provider<AccountApi> accountRepositoryProvider, Provider<EventTracker> activityResultRouterProvider, Provider<AppRepository> appRepositoryProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<CommentsService> commentsRepositoryProvider, Provider<InAppEventHub> discipleEventBusProvider, Provider<PostCache> postsCacheProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider, Provider<StickerRepository> stickersRepositoryProvider, Provider<SubscriptionState> subscriptionStateProvider, Provider<SubscriptionDialogs> subscriptionViewModelProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.activityResultRouterProvider = activityResultRouterProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.billingRepositoryFactoryProvider = billingRepositoryFactoryProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.commentsRepositoryProvider = commentsRepositoryProvider;
    this.discipleEventBusProvider = discipleEventBusProvider;
    this.postsCacheProvider = postsCacheProvider;
    this.previewCardRepositoryProvider = previewCardRepositoryProvider;
    this.stickersRepositoryProvider = stickersRepositoryProvider;
    this.subscriptionStateProvider = subscriptionStateProvider;
    this.subscriptionViewModelProvider = subscriptionViewModelProvider;
  }

  /**
   * Builds the same object as the constructor but returns it as the interface type, with arguments
   * passed through in the same order.
   */
  public static MembersInjector<AddCommentFragment> create(Provider<AccountApi> accountRepositoryProvider, Provider<EventTracker> activityResultRouterProvider, Provider<AppRepository> appRepositoryProvider, Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider, Provider<SubscriptionService> billingServiceProvider, Provider<CommentsService> commentsRepositoryProvider, Provider<InAppEventHub> discipleEventBusProvider, Provider<PostCache> postsCacheProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider, Provider<StickerRepository> stickersRepositoryProvider, Provider<SubscriptionState> subscriptionStateProvider, Provider<SubscriptionDialogs> subscriptionViewModelProvider) {
    return new PreviewCardFragmentInjector(accountRepositoryProvider, activityResultRouterProvider, appRepositoryProvider, billingRepositoryFactoryProvider, billingServiceProvider, commentsRepositoryProvider, discipleEventBusProvider, postsCacheProvider, previewCardRepositoryProvider, stickersRepositoryProvider, subscriptionStateProvider, subscriptionViewModelProvider);
  }

  /**
   * Providers are asked in the fixed order below, once each per call. If one get throws, the
   * fields assigned before it remain set and the rest keep whatever they held. Nulls from a
   * provider are assigned without a check.
   */
  @Override
  public void injectMembers(AddCommentFragment instance) {
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectActivityResultRouter(instance, activityResultRouterProvider.get());
    injectAppRepository(instance, appRepositoryProvider.get());
    injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    injectBillingService(instance, billingServiceProvider.get());
    injectCommentsRepository(instance, commentsRepositoryProvider.get());
    injectDiscipleEventBus(instance, discipleEventBusProvider.get());
    injectPostsCache(instance, postsCacheProvider.get());
    injectPreviewCardRepository(instance, previewCardRepositoryProvider.get());
    injectStickersRepository(instance, stickersRepositoryProvider.get());
    injectSubscriptionState(instance, subscriptionStateProvider.get());
    injectSubscriptionViewModel(instance, subscriptionViewModelProvider.get());
  }

  /**
   * Each setter overwrites its field unconditionally, so calling one after injectMembers replaces
   * the injected value.
   */
  public static void injectAccountRepository(AddCommentFragment instance,
      AccountApi accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectActivityResultRouter(AddCommentFragment instance,
      EventTracker activityResultRouter) {
    instance.activityResultRouter = activityResultRouter;
  }

  public static void injectAppRepository(AddCommentFragment instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectBillingRepositoryFactory(AddCommentFragment instance,
      BillingRepositoryFactory billingRepositoryFactory) {
    instance.billingRepositoryFactory = billingRepositoryFactory;
  }

  public static void injectBillingService(AddCommentFragment instance,
      SubscriptionService billingService) {
    instance.billingService = billingService;
  }

  public static void injectCommentsRepository(AddCommentFragment instance,
      CommentsService commentsRepository) {
    instance.commentsRepository = commentsRepository;
  }

  public static void injectDiscipleEventBus(AddCommentFragment instance,
      InAppEventHub discipleEventBus) {
    instance.discipleEventBus = discipleEventBus;
  }

  public static void injectPostsCache(AddCommentFragment instance, PostCache postsCache) {
    instance.postsCache = postsCache;
  }

  public static void injectPreviewCardRepository(AddCommentFragment instance,
      PreviewCardRepository2 previewCardRepository) {
    instance.previewCardRepository = previewCardRepository;
  }

  public static void injectStickersRepository(AddCommentFragment instance,
      StickerRepository stickersRepository) {
    instance.stickersRepository = stickersRepository;
  }

  public static void injectSubscriptionState(AddCommentFragment instance,
      SubscriptionState subscriptionState) {
    instance.subscriptionState = subscriptionState;
  }

  public static void injectSubscriptionViewModel(AddCommentFragment instance,
      SubscriptionDialogs subscriptionViewModel) {
    instance.subscriptionViewModel = subscriptionViewModel;
  }
}
