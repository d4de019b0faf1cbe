/*
 * Wires the app's objects by hand with javax.inject Providers. builder() collects the AppModule
 * and the ApiModule. The private constructor runs initialize() to create every provider. The
 * inject methods then copy provider values into fields of activities, fragments, dialogs, adapters
 * and services. Providers wrapped in Dagger's DoubleCheck build their object on the first get(),
 * and every later get() and every injected screen shares that object. Unwrapped providers go back
 * to their factory or lambda on each get(). injectMainNavActivity and injectBaseActionBarFragment
 * fill the field sets that many targets share, and the target-specific methods call them before
 * setting their own fields.
 */
package app.injection;

import account.mapping.AccountMapper;
import account.mapping.AgreedLegalMapper;
import account.mapping.CustomValueMapper;
import account.mapping.GroupMapper;
import account.mapping.ImageFromApiMapper;
import account.mapping.ImageVersionMapper;
import account.mapping.SharedPrefSessionStore;
import activities.ActivitiesRepository;
import addcomment.AddCommentFragment;
import addcomment.CommentsFragmentV2Injector;
import addcomment.PreviewCardFragmentInjector;
import analytics.AnalyticsService2;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import app.account.AccountApi;
import app.account.AccountApiFactory;
import app.account.AccountPresenterFactory;
import app.account.NotificationHub;
import app.account.SessionStoreProxy;
import app.account.TokenStoreFactory;
import app.activities.ActivityRepository;
import app.analytics.AnalyticsEventTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTrackerFactory;
import app.analytics.AnalyticsTrackerTarget;
import app.analytics.EventRecorder;
import app.analytics.EventSourceHolder;
import app.analytics.InviteTracker;
import app.archive.ArchiveFolderFragmentMembersInjector;
import app.archive.ArchiveItemDownloaderFactory;
import app.auth.vault.Interceptors;
import app.auth.vault.LoginDataVault2;
import app.auth.vault.LoginDataVault;
import app.chat3.ChatApi;
import app.chat3.PubNubClient;
import app.comments.CommentService;
import app.comments.widget.StickerPackDetailsDialog;
import app.comments2.CommentsService;
import app.config.ConfigurationRepository;
import app.conversation2.ConversationService;
import app.di.factories.AccountServiceFactory;
import app.di.factories.ActivityTrackerFactory;
import app.di.factories.AnalyticsRepositoryFactory;
import app.di.factories.AnalyticsServiceFactory;
import app.di.factories.ApiCacheFactory;
import app.di.factories.ApiServiceFactory2;
import app.di.factories.ApiServiceFactory;
import app.di.factories.AppInjector;
import app.di.factories.AppInjectorFactory;
import app.di.factories.AppModule;
import app.di.factories.AppRepositoryFactory;
import app.di.factories.AppRepositoryServiceFactory;
import app.di.factories.ApplicationClientFactory;
import app.di.factories.ApplicationFactory;
import app.di.factories.ApplicationProviderFactory;
import app.di.factories.ArchiveServiceFactory;
import app.di.factories.ArchiveSyncFactory;
import app.di.factories.AuthServiceFactory;
import app.di.factories.CacheFactory;
import app.di.factories.ChatRepositoryFactory;
import app.di.factories.ChatStoreFactory;
import app.di.factories.ClientFactory;
import app.di.factories.ConfigFactory;
import app.di.factories.ConfigProviderFactory;
import app.di.factories.ContentSourceFactory;
import app.di.factories.ContextFactory;
import app.di.factories.ContextServiceFactory2;
import app.di.factories.ContextServiceFactory;
import app.di.factories.ConverterFactory;
import app.di.factories.DeepLinkExecutorFactory;
import app.di.factories.DiscipleApplicationFactory;
import app.di.factories.DiscipleApplicationMembersInjector;
import app.di.factories.DispatcherFactory1;
import app.di.factories.DispatcherFactory;
import app.di.factories.EventBusFactory;
import app.di.factories.ExceptionWrapper;
import app.di.factories.FeatureFactory;
import app.di.factories.FeedRepositoryFactory;
import app.di.factories.FragmentMembersInjector;
import app.di.factories.GcmRepositoryFactory;
import app.di.factories.GcmServiceFactory;
import app.di.factories.GsonFactory;
import app.di.factories.JsonConverterFactory;
import app.di.factories.KeyServiceFactory;
import app.di.factories.ListenerFactory;
import app.di.factories.LiveStreamRepositoryFactory;
import app.di.factories.LiveStreamServiceFactory;
import app.di.factories.LocalizationServiceFactory;
import app.di.factories.LogoutManager;
import app.di.factories.ModuleContextFactory;
import app.di.factories.ModuleInstanceFactory;
import app.di.factories.ModuleProviderFactory2;
import app.di.factories.ModuleProviderFactory3;
import app.di.factories.ModuleProviderFactory5;
import app.di.factories.ModuleProviderFactory4;
import app.di.factories.ModuleProviderFactory6;
import app.di.factories.ModuleProviderFactory7;
import app.di.factories.ModuleProviderFactory8;
import app.di.factories.ModuleProviderFactory;
import app.di.factories.NavigatorFactory;
import app.di.factories.NetworkMonitorFactory;
import app.di.factories.NotificationStoreFactory;
import app.di.factories.ObserverFactory;
import app.di.factories.PresenterFactory;
import app.di.factories.PreviewCardRepositoryFactory;
import app.di.factories.ProfileServiceFactory;
import app.di.factories.ProviderServiceFactory;
import app.di.factories.PushNotificationFactory;
import app.di.factories.RallavikServiceFactory;
import app.di.factories.RetrofitApiFactory;
import app.di.factories.RetrofitServiceFactory0;
import app.di.factories.RetrofitServiceFactory1;
import app.di.factories.RetrofitServiceFactory22;
import app.di.factories.RetrofitServiceFactory2;
import app.di.factories.RetrofitServiceFactory3;
import app.di.factories.RetrofitServiceFactory4;
import app.di.factories.RetrofitServiceFactory5;
import app.di.factories.RetrofitServiceFactory6;
import app.di.factories.RetrofitServiceFactory7;
import app.di.factories.RetrofitServiceFactory8;
import app.di.factories.RetrofitServiceFactory9;
import app.di.factories.RetrofitServiceFactory;
import app.di.factories.ServiceFactory2;
import app.di.factories.ServiceFactory;
import app.di.factories.ServiceProviderFactory;
import app.di.factories.SettingsControllerFactory;
import app.di.factories.SettingsFactory;
import app.di.factories.SettingsServiceFactory;
import app.di.factories.SourceServiceFactory;
import app.di.factories.StorageFactory;
import app.di.factories.StringProviderFactory;
import app.di.factories.ThemeFactory2;
import app.di.factories.ThemeFactory;
import app.di.factories.ToolbarFactory;
import app.di.factories.TypefaceFactory1;
import app.di.factories.TypefaceFactory2;
import app.di.factories.UserServiceFactory;
import app.di.factories.VideoCacheFactory;
import app.di.factories.VideoServiceFactory;
import app.dialog.AppRepositoryInjector;
import app.dialog.BandwidthTestDialog;
import app.dialog.BuyArchiveDialogFragment;
import app.dialog.EmailConfirmationFragment;
import app.dialog.FragmentInjector;
import app.dialog.PostSettingsDialog;
import app.dialog.PostSettingsDialogInjector;
import app.dialog.UpgradeDialogFragment;
import app.event.EventButtonMapper;
import app.event.EventMapper;
import app.event.EventRepository;
import app.event.EventRepositoryImpl;
import app.events.EventsApi;
import app.factories.FilterPresenterFactory;
import app.factories.FilterStateFactory;
import app.factories.FilterStore;
import app.factories.FiltersActivityMembersInjector;
import app.factories.PresenterFactoryProvider;
import app.factories.ScreenFactory;
import app.feed.immersive.RepositoryInjector;
import app.feed.immersive.SessionInjector;
import app.feed.immersive.VerticalPostContentAdapter;
import app.feed.immersive.VerticalPostPagerAdapter;
import app.feed.posts.PostFeedCache;
import app.feed.posts.PostFeedStore;
import app.feed.posts.PostRepository2;
import app.friendrequests.FriendRequestApi;
import app.friends4.FriendsRepository;
import app.friends6.FriendAccountService;
import app.friends7.FriendsListFragment;
import app.friends7.FriendsPagerFragmentInjector;
import app.group.WallFactory;
import app.groupmembers.MembersFragmentInjector;
import app.groups.GroupRepository;
import app.groups.remote.GroupsApi;
import app.groups.ui.GroupsFragmentInjector;
import app.hashtags.HashtagRepository;
import app.hashtags2.HashtagService;
import app.inapp.events.InAppEventHub;
import app.injection2.NotificationCentreFragmentMembersInjector;
import app.injection3.ReferenceInjector;
import app.injection3.SubscriptionDialog;
import app.list.MenuAdapter;
import app.logging.LiveStreamLogger;
import app.mediapicker.DeepLinkHandler;
import app.mediapicker.DefaultNavigationHandler;
import app.mediapicker.PermissionRequester;
import app.mediapicker.ResourceFormatter;
import app.mediapicker.ShareHelper;
import app.members.MembersApi;
import app.members.directory.MemberDirectoryItem;
import app.members.directory.MembersDirectoryViewModel;
import app.mentions.ui.FriendSearchFragment;
import app.mentions.ui.HashtagSearchFragment;
import app.music.AlbumViewModel;
import app.music.albums.MusicAlbumsFragmentInjector;
import app.network.di.AuthInterceptor;
import app.network.di.GsonBuilderProvider;
import app.network.di.RetrofitFactory;
import app.network.di.ServiceConfigFactory;
import app.network.di.TokenRefresher;
import app.onboarding.OnboardingWebActivityInjector;
import app.onboarding.TermsPolicyActivityInjector;
import app.onboarding.WelcomeImageActivityInjector;
import app.onboarding.WelcomeVideoActivityInjector;
import app.player.RemoteControlManager;
import app.posts.PostsApi;
import app.posts.video.VideoPlayerFragment;
import app.prefs.PreferenceStore;
import app.presenters.AvatarPicker;
import app.presenters.PresenterInjector;
import app.push.GcmReceiverInjector;
import app.push.PushRegistrar;
import app.redirect.ProxyUrlBuilder;
import app.screens.BaseActivity;
import app.screens.BaseActivityMembersInjector;
import app.screens.DiscipleActivityMembersInjector;
import app.screens.InvisibleLogoutActivityMembersInjector;
import app.screens.MainActivityMembersInjector;
import app.screens.StartupActivityMembersInjector;
import app.session.AccountHolder;
import app.startup.StartupService;
import app.startup2.StartupRepository;
import app.stickers.StickerPackSource;
import app.stickers2.StickerRepository;
import app.subscription.SubscriptionState;
import app.subscription3.SubscriptionDialogs;
import app.tabs.EventTracker;
import app.tabs.PagerAdapterFactory;
import app.ui.BaseActionBarFragment;
import app.ui.MenuFragmentMembersInjector;
import app.ui.SearchFragment2;
import app.ui.ServiceMembersInjector;
import app.ui.list.SearchArticlesFragmentInjector;
import app.ui.list.SearchFragmentInjector;
import app.ui.list.SearchMembersFragmentInjector;
import app.upload.MediaUploader;
import app.upload2.LocationTracker;
import app.username.ChangeUsernameDialogFragment;
import app.util.ActivityChecks;
import app.video.VideoChainSource;
import app.videoservice.VideoAdService;
import app.wall.preview.PostOnWallNavigator;
import archive.ArchiveRepository;
import article.ArticleRepository;
import billing.BillingRepositoryFactory;
import cache.PostCache;
import chat.ChatRepository;
import chat.messaging.PubNubFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import friendaccount.FriendAccountSource;
import friendrequests.FriendRequestManager;
import friends.FriendsService;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import haptics.HapticFeedback;
import javax.inject.Provider;
import livestream2.LiveStreamApi;
import members.api.GroupMembersApi;
import mentions.MentionsRepository;
import music.MusicService2;
import music2.MusicAlbumStore;
import music3.MusicRepository;
import notifications.ChangeEmailDialogFragment;
import okhttp3.OkHttpClient;
import playback.PlaybackController;
import premium.PayWallComponent;
import pubnub.PubNubKeyProvider;
import app.music.player.PlayerViewProvider;
import app.mediapicker.ToastHelper;
import app.register.RegisterViewModel;
import giphy2.GiphyPicker;
import bandwidth.BandwidthSubject;
import device.SensorOrientationChecker;
import messenger.ArtistStreamMessenger;
import video.VideoPlayerViewModel;
import app.giphy2.GiphySearchApi;
import giphy.GiphyRepository;
import retrofit2.Retrofit;
import search.SearchApi;
import settings.SettingsManager;
import subscription.SubscriptionService;
import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MagicLinkCodeActivity;
import uk.co.valroro.activity.MagicLinkEmailActivity;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.MainNavActivity;
import uk.co.valroro.activity.PasswordresetActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.analytics.AnalyticsService;
import uk.co.valroro.analytics.AnalyticsService_MembersInjector;
import uk.co.valroro.api.MessageServiceInstantiate;
import uk.co.valroro.api.MessageServiceInstantiate_MembersInjector;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.application.FacebookEventLogger;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.disciple.core.service.account.AccountService;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsMapper_Factory;
import uk.co.valroro.disciple.core.service.gcm.GcmService;
import uk.co.valroro.disciple.core.service.rallavik.RallavikService;
import uk.co.valroro.disciple.core.service.settings.SettingsService;
import uk.co.valroro.domain.account.EditAccountActivity;
import uk.co.valroro.domain.account.UpdateAccountActivity;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;
import uk.co.valroro.domain.article.ArticleFragment;
import uk.co.valroro.domain.events.EventListFragment;
import uk.co.valroro.domain.events.EventViewFragment;
import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;
import uk.co.valroro.domain.giphy.GiphyActivity;
import uk.co.valroro.domain.groupInfo.GroupInfoFragment;
import uk.co.valroro.domain.groups.GroupsFragment;
import uk.co.valroro.domain.groupselect.SelectGroupActivity;
import uk.co.valroro.domain.invite.InviteFragment;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;
import uk.co.valroro.domain.livechat.ArtistLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ExoPlayerFragment2;
import uk.co.valroro.domain.livechat.ViewLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2;
import uk.co.valroro.domain.members.directory.MembersDirectoryFragment;
import uk.co.valroro.domain.members.filters.FiltersActivity;
import uk.co.valroro.domain.members.list.MembersFragment;
import uk.co.valroro.domain.messages.ChatFragment2;
import uk.co.valroro.domain.messages.ConversationCreateFragment;
import uk.co.valroro.domain.messages.ConversationsFragment;
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import uk.co.valroro.domain.music.trackview.MusicTrackFragment;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;
import uk.co.valroro.domain.paywall.PayWallActivityV2;
import uk.co.valroro.domain.paywall.PrePayWallActivity;
import uk.co.valroro.domain.post.CommentsFragmentV2;
import uk.co.valroro.domain.register.RegisterUserActivity;
import uk.co.valroro.domain.search.SearchArticlesFragment;
import uk.co.valroro.domain.search.SearchFragment;
import uk.co.valroro.domain.search.SearchMembersFragment;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;
import uk.co.valroro.domain.settings.UserSettingsFragment2;
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment;
import uk.co.valroro.domain.video.MediaViewActivity2;
import uk.co.valroro.domain.video.VideoPlayerFragment2;
import uk.co.valroro.domain.wall.WallFragmentV2;
import uk.co.valroro.domain.wall.account.AccountWallFragmentV2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment;
import uk.co.valroro.domain.webview.WebViewFragment;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;
import uk.co.valroro.fragment.MenuFragment;
import uk.co.valroro.gcm.GcmReceiverNew;
import video.VideoSource;

/**
 * The component that DiscipleApplication builds: one provider per binding of AppModule, ApiModule
 * and the network factories, made once in initialize(); the singletons are held in DoubleCheck.
 * Each inject fills the injected fields of its target, superclass fields first.
 */
public final class DiscipleComponent implements AppComponent {
  /**
   * Kept as fields so the lambdas in initialize() can pass them to static provide methods at get()
   * time. Builder.build() makes sure neither is null.
   */
  private final AppModule appModule;
  private final ApiModule apiModule;
  /**
   * Every provider field is assigned exactly once, in initialize(), and never reassigned. A
   * DoubleCheck-wrapped field holds one object per component, so two components built by two
   * builders do not share their singletons.
   */
  private Provider<Context> contextProvider;
  private Provider<Application> applicationProvider;
  private Provider<DiscipleApplication> discipleApplicationProvider;
  private Provider<GsonBuilder> gsonBuilderProvider;
  private Provider<Gson> gsonProvider;
  private Provider<String> serverUrlProvider;
  private Provider<LoginDataVault> loginDataVaultProvider;
  private Provider<TokenRefresher> tokenRefresherProvider;
  private Provider<Interceptors> interceptorsProvider;
  private Provider<AuthInterceptor> authInterceptorProvider;
  private Provider<OkHttpClient> okHttpClientProvider;
  /**
   * The one Retrofit behind every service provider that takes retrofitProvider. It is built from
   * serverUrlProvider, okHttpClientProvider and gsonProvider, so all those services share that
   * URL, client and Gson.
   */
  private Provider<Retrofit> retrofitProvider;
  private Provider<PreferenceStore> preferenceStoreProvider;
  private Provider<ConfigurationRepository> configurationRepositoryProvider;
  private Provider<AppRepository> appRepositoryProvider;
  private Provider<AccountService> accountServiceProvider;
  private Provider<GroupsApi> groupsApiProvider;
  private Provider<GroupRepository> groupRepositoryProvider;
  /**
   * Two types named MediaUploader are bound. This app.posts2 one is made from the context, and it
   * feeds the app.upload one on the next line, which also takes Retrofit.
   */
  private Provider<app.posts2.MediaUploader> mediaStoreProvider;
  private Provider<MediaUploader> mediaUploaderProvider;
  private Provider<AccountHolder> accountHolderProvider;
  private Provider<SessionStoreProxy> sessionStoreProxyProvider;
  private Provider<AccountApi> accountApiProvider;
  private Provider<StartupService> startupServiceProvider;
  private Provider<StartupRepository> startupRepositoryProvider;
  private Provider<SubscriptionState> subscriptionStateProvider;
  /**
   * Two PubNubKeyProvider types as well. The pubnub3 one is a Retrofit service, and the pubnub one
   * is built from it.
   */
  private Provider<pubnub3.PubNubKeyProvider> pubNubKeyServiceProvider;
  private Provider<GiphySearchApi> giphySearchApiProvider;
  private Provider<GiphyRepository> giphyRepositoryProvider;
  private Provider<PubNubKeyProvider> pubNubKeyProvider;
  private Provider<PubNubFactory> pubNubFactoryProvider;
  private Provider<PubNubClient> pubNubClientProvider;
  private Provider<NotificationHub> notificationHubProvider;
  private Provider<InAppEventHub> inAppEventHubProvider;
  private Provider<PostsApi> postsApiProvider;
  private Provider<GroupMembersApi> groupMembersApiProvider;
  private Provider<AnalyticsService2> analyticsService2Provider;
  private Provider<AnalyticsRepository> analyticsRepositoryProvider;
  private Provider<DeepLinkExecutor> deepLinkExecutorProvider;
  private Provider<LiveStreamApi> liveStreamApiProvider;
  private Provider<LiveStreamRepository2> liveStreamRepository2Provider;
  private Provider<LiveStreamLogger> liveStreamLoggerProvider;
  private Provider<ExceptionWrapper> exceptionWrapperProvider;
  private Provider<ShareHelper> shareHelperProvider;
  private Provider<ResourceFormatter> resourceFormatterProvider;
  private Provider<EventRecorder> eventRecorderProvider;
  private Provider<AnalyticsTracker> analyticsTrackerProvider;
  private Provider<AnalyticsEventTracker> analyticsEventTrackerProvider;
  private Provider<InviteTracker> inviteTrackerProvider;
  private Provider<VideoSource> videoSourceProvider;
  private Provider<VideoCache> videoCacheProvider;
  private Provider<PayWallComponent> payWallComponentProvider;
  private Provider<SubscriptionService> subscriptionServiceProvider;
  private Provider<AnalyticsTrackerTarget> analyticsTrackerTargetProvider;
  private Provider<FacebookEventLogger> facebookEventLoggerProvider;
  private Provider<BillingRepositoryFactory> billingRepositoryFactoryProvider;
  /**
   * Both typefaces have the Typeface type, so the field decides which one a target gets, not the
   * type. TypefaceFactory2 fills the regular one and TypefaceFactory1 the bold one.
   */
  private Provider<Typeface> regularTypefaceProvider;
  private Provider<Typeface> boldTypefaceProvider;
  private Provider<HapticFeedback> hapticFeedbackProvider;
  private Provider<PostCache> postCacheProvider;
  private Provider<PostFeedCache> postFeedCacheProvider;
  private Provider<PostFeedStore> postFeedStoreProvider;
  private Provider<PostRepository2> postRepository2Provider;
  /**
   * Distinct from postsApiProvider's app.posts.PostsApi. This app.feed.posts one is built from
   * that Retrofit service plus the post caches, the feed store and PostRepository2.
   */
  private Provider<app.feed.posts.PostsApi> feedPostsApiProvider;
  private Provider<CommentService> commentServiceProvider;
  private Provider<CommentsService> commentsServiceProvider;
  private Provider<ChatApi> chatApiProvider;
  private Provider<ChatRepository> chatRepositoryProvider;
  private Provider<MusicService2> musicService2Provider;
  private Provider<MusicRepository> musicRepositoryProvider;
  private Provider<PlaybackController> playbackControllerProvider;
  private Provider<RemoteControlManager> remoteControlManagerProvider;
  /**
   * conversation.ConversationService is the Retrofit interface. conversationServiceProvider's
   * app.conversation2 type is built on top of it.
   */
  private Provider<conversation.ConversationService> conversationApiProvider;
  private Provider<ConversationService> conversationServiceProvider;
  private Provider<FriendRequestApi> friendRequestApiProvider;
  private Provider<FriendRequestManager> friendRequestManagerProvider;
  private Provider<FriendAccountService> friendAccountServiceProvider;
  private Provider<FriendAccountSource> friendAccountSourceProvider;
  private Provider<FriendsService> friendsServiceProvider;
  private Provider<FriendsRepository> friendsRepositoryProvider;
  private Provider<HashtagService> hashtagServiceProvider;
  private Provider<HashtagRepository> hashtagRepositoryProvider;
  private Provider<ActivitiesRepository> activitiesServiceProvider;
  private Provider<ActivityRepository> activityRepositoryProvider;
  private Provider<ArchiveService> archiveServiceProvider;
  private Provider<ArchiveRepository> archiveRepositoryProvider;
  private Provider<ArchiveItemDownloader> archiveItemDownloaderProvider;
  private Provider<SettingsService> settingsServiceProvider;
  private Provider<SettingsManager> settingsManagerProvider;
  private Provider<MembersApi> membersApiProvider;
  private Provider<FilterStore> filterStoreProvider;
  private Provider<SearchApi> searchApiProvider;
  private Provider<MentionsRepository> mentionsRepositoryProvider;
  private Provider<StickerPackSource> stickerPackSourceProvider;
  private Provider<StickerRepository> stickerRepositoryProvider;
  private Provider<RallavikService> rallavikServiceProvider;
  private Provider<PreviewCardRepository2> previewCardRepository2Provider;
  private Provider<GcmService> gcmServiceProvider;
  private Provider<GcmRepository> gcmRepositoryProvider;
  private Provider<PushRegistrar> pushRegistrarProvider;
  private Provider<VideoAdService> videoServiceProvider;
  private Provider<VideoChainSource> videoChainSourceProvider;
  private Provider<EventsApi> eventsApiProvider;
  private Provider<EventRepository> eventRepositoryProvider;
  /**
   * app.articles.ArticleRepository is the Retrofit service here. article.ArticleRepository on the
   * next line is the repository made from it.
   */
  private Provider<app.articles.ArticleRepository> articleApiProvider;
  private Provider<ArticleRepository> articleRepositoryProvider;
  private Provider<LogoutManager> logoutManagerProvider;
  private Provider<AnalyticsEventsFacade> analyticsEventsFacadeProvider;
  private Provider<ActivityChecks> activityChecksProvider;
  private Provider<PermissionRequester> permissionRequesterProvider;
  private Provider<LocationTracker> locationTrackerProvider;
  private Provider<EventTracker> eventTrackerProvider;
  private Provider<SubscriptionDialogs> subscriptionDialogsProvider;
  private Provider<PostOnWallNavigator> postOnWallNavigatorProvider;
  private Provider<EventSourceHolder> eventSourceHolderProvider;
  private Provider<MusicAlbumStore> musicAlbumStoreProvider;
  private Provider<WallFactory> wallFactoryProvider;

  /**
   * Private, so components come only from Builder.build(), which checks the modules first.
   * initialize() runs before the constructor returns, so no inject call can see an unset provider
   * field.
   */
  private DiscipleComponent(AppModule appModule, ApiModule apiModule) {
    this.appModule = appModule;
    this.apiModule = apiModule;
    initialize();
  }

  /**
   * Set appModule, which is required, and optionally apiModule, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters. A factory's create(...) receives the current value of each
   * provider field it is given, so a field passed before its assignment would go in as null. For
   * example, serverUrlProvider is set before tokenRefresherProvider and retrofitProvider take it.
   * The lambdas read fields only when get() runs, which is after initialize() has finished, so
   * they may name any provider.
   */
  private void initialize() {
    this.contextProvider = ContextFactory.create(appModule);
    this.applicationProvider = ApplicationFactory.create(appModule);
    this.discipleApplicationProvider = DiscipleApplicationFactory.create(appModule);
    // Unscoped: each get() returns what GsonBuilderProvider gives. gsonProvider below wraps its
    // factory in DoubleCheck, so the Gson it hands out is made once.
    this.gsonBuilderProvider = GsonBuilderProvider.create();
    // One Gson for the component. Retrofit, the configuration repository, the PubNub client, the
    // notification hub, the chat repository and the preview card repository all take this
    // provider.
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(apiModule, gsonBuilderProvider));
    // Unscoped, so the server URL is worked out from the application again on every get(). Both
    // the token refresher and Retrofit read it through this provider.
    this.serverUrlProvider = StringProviderFactory.create(apiModule, applicationProvider);
    // The vault is made from the Application on the first get(). It is then shared by the auth
    // interceptor, the account API, the analytics target, the logout manager and several screens.
    this.loginDataVaultProvider = DoubleCheck.provider(() -> LoginDataVault2.Companion.create2(applicationProvider.get()));
    // The refresher is built from the server URL and the Gson builder, not from
    // okHttpClientProvider. The chain from vault and refresher to auth interceptor, OkHttp client
    // and Retrofit therefore never leads back to itself.
    this.tokenRefresherProvider = app.network.di.ConfigFactory.create(serverUrlProvider, gsonBuilderProvider);
    // One Interceptors object for the component. The auth interceptor gets it here, and
    // injectMainNavActivity hands the same object to each activity as its session observer.
    this.interceptorsProvider = DoubleCheck.provider(Interceptors::new);
    // The auth interceptor combines the vault, the refresher and the shared Interceptors, so all
    // three must be assigned first.
    this.authInterceptorProvider = DoubleCheck.provider(ServiceConfigFactory.create(loginDataVaultProvider, tokenRefresherProvider, interceptorsProvider));
    // The OkHttp client is built around the auth interceptor. Besides Retrofit,
    // videoServiceProvider is the only provider that takes this client directly.
    this.okHttpClientProvider = DoubleCheck.provider(app.network.di.ApiServiceFactory.create(authInterceptorProvider));
    // Every Retrofit service provider below depends on this, so the first service get() also
    // builds the OkHttp client, the auth interceptor and the vault.
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(serverUrlProvider, okHttpClientProvider, gsonProvider));
    // Preferences come from the context. The app repository, the logout manager, the location
    // tracker and several screens share them.
    this.preferenceStoreProvider = DoubleCheck.provider(ContextServiceFactory.create(apiModule, contextProvider));
    // The configuration repository needs the context, Gson and Retrofit, and appRepositoryProvider
    // on the next line needs it, so it has to come first.
    this.configurationRepositoryProvider = DoubleCheck.provider(ServiceFactory.create(appModule, contextProvider, gsonProvider, retrofitProvider));
    // The app repository reads both the configuration repository and the preferences. Subscription
    // state, PubNub, analytics, billing and many screens depend on it.
    this.appRepositoryProvider = DoubleCheck.provider(AppRepositoryFactory.create(appModule, contextProvider, configurationRepositoryProvider, preferenceStoreProvider));
    // Not wrapped in DoubleCheck, so each get() goes back to the factory. The account API
    // singleton receives this provider rather than a single service.
    this.accountServiceProvider = AccountServiceFactory.create(apiModule, retrofitProvider);
    this.groupsApiProvider = ModuleProviderFactory7.create(apiModule, retrofitProvider);
    // The groups API above is an unscoped Retrofit service, and the group repository made from it
    // is the shared one.
    this.groupRepositoryProvider = DoubleCheck.provider(EventBusFactory.create(apiModule, groupsApiProvider));
    this.mediaStoreProvider = ModuleContextFactory.create(apiModule, contextProvider);
    // The upload service is built from Retrofit and the app.posts2 uploader, and PostRepository2,
    // the comments repository and the feed posts API share it.
    this.mediaUploaderProvider = DoubleCheck.provider(VideoServiceFactory.create(apiModule, retrofitProvider, mediaStoreProvider));
    // Created on the first get() with the Application and a fresh AccountMapper from
    // newAccountMapper(). DoubleCheck keeps that one store, so the mapper is made only once.
    this.accountHolderProvider = DoubleCheck.provider(() -> new SharedPrefSessionStore(applicationProvider.get(), newAccountMapper()));
    // The session store proxy wraps the shared session store, and the account API takes the proxy.
    this.sessionStoreProxyProvider = DoubleCheck.provider(TokenStoreFactory.create(accountHolderProvider));
    // The account API gathers the account service, the uploader, the group repository, the vault
    // and the session store proxy. Most inject methods and factories below take it.
    this.accountApiProvider = DoubleCheck.provider(AccountPresenterFactory.create(new AccountApiFactory(), accountServiceProvider, mediaUploaderProvider, groupRepositoryProvider, loginDataVaultProvider, sessionStoreProxyProvider));
    this.startupServiceProvider = ModuleProviderFactory6.create(apiModule, retrofitProvider);
    // The startup repository sits over the unscoped startup service. The notification hub,
    // subscription state, billing and several screens share it.
    this.startupRepositoryProvider = DoubleCheck.provider(ModuleProviderFactory4.create(apiModule, startupServiceProvider));
    // Subscription state depends on the app repository, the account API and the startup
    // repository, so all three are assigned above it.
    this.subscriptionStateProvider = DoubleCheck.provider(AppRepositoryServiceFactory.create(apiModule, appRepositoryProvider, accountApiProvider, startupRepositoryProvider));
    this.pubNubKeyServiceProvider = RetrofitServiceFactory2.create(apiModule, retrofitProvider);
    this.giphySearchApiProvider = ModuleProviderFactory5.create(apiModule, retrofitProvider);
    // The Giphy repository takes the search API provider, and GiphyActivity receives it.
    this.giphyRepositoryProvider = ModuleProviderFactory3.create(apiModule, giphySearchApiProvider);
    this.pubNubKeyProvider = DoubleCheck.provider(ModuleProviderFactory.create(apiModule, pubNubKeyServiceProvider));
    // Unscoped: each get() asks PresenterFactory again. pubNubClientProvider on the next line is
    // its only reader, and that one is DoubleCheck-wrapped, so in practice it runs once.
    this.pubNubFactoryProvider = PresenterFactory.create(apiModule, appRepositoryProvider, pubNubKeyProvider);
    // One client, shared by the notification hub, live stream, post feed, chat and preview card
    // providers. Activities receive it as their content repository, and UserSettingsFragment2 as
    // its messaging service.
    this.pubNubClientProvider = DoubleCheck.provider(ClientFactory.create(apiModule, contextProvider, pubNubFactoryProvider, gsonProvider));
    // The notification hub needs the PubNub client, Gson, and the startup and app repositories,
    // all set above. The deep link executor and the logout manager depend on it in turn.
    this.notificationHubProvider = DoubleCheck.provider(ServiceFactory2.create(apiModule, pubNubClientProvider, gsonProvider, startupRepositoryProvider, appRepositoryProvider));
    // The in-app event hub needs only apiModule. The post, comment and settings repositories and
    // several screens share this one instance.
    this.inAppEventHubProvider = DoubleCheck.provider(SettingsFactory.create(apiModule));
    // postsApiProvider is the app.posts Retrofit service, unscoped. The deep link executor and
    // both post repositories build on it.
    this.postsApiProvider = AnalyticsServiceFactory.create(apiModule, retrofitProvider);
    this.groupMembersApiProvider = RetrofitServiceFactory5.create(apiModule, retrofitProvider);
    this.analyticsService2Provider = RetrofitServiceFactory4.create(apiModule, retrofitProvider);
    // The analytics repository sits over its Retrofit service, the app repository and the account
    // API.
    this.analyticsRepositoryProvider = DoubleCheck.provider(AnalyticsRepositoryFactory.create(apiModule, analyticsService2Provider, appRepositoryProvider, accountApiProvider));
    // The deep link executor combines the posts and group-members services with the notification
    // hub and the analytics repository. Many screens and GcmReceiverNew share it.
    this.deepLinkExecutorProvider = DoubleCheck.provider(DeepLinkExecutorFactory.create(appModule, postsApiProvider, groupMembersApiProvider, notificationHubProvider, analyticsRepositoryProvider));
    this.liveStreamApiProvider = RetrofitServiceFactory3.create(apiModule, retrofitProvider);
    // The live stream repository takes six providers. The chat repository, the logout manager and
    // several live stream screens share it.
    this.liveStreamRepository2Provider = DoubleCheck.provider(LiveStreamRepositoryFactory.create(appModule, liveStreamApiProvider, groupRepositoryProvider, pubNubClientProvider, configurationRepositoryProvider, appRepositoryProvider));
    // A LiveStreamLogger built from the account API. DiscipleApplication, the player and the video
    // screens receive it.
    this.liveStreamLoggerProvider = DoubleCheck.provider(NetworkMonitorFactory.create(appModule, accountApiProvider));
    // An ExceptionWrapper from appModule. BaseActivity and the shared fragment fields receive it
    // as their navigator, router and connectivity error.
    this.exceptionWrapperProvider = DoubleCheck.provider(NavigatorFactory.create(appModule));
    // shareHelper and resourceFormatter are unscoped, so each get(), and therefore each injected
    // screen, asks its factory again.
    this.shareHelperProvider = DispatcherFactory.create(appModule);
    this.resourceFormatterProvider = DispatcherFactory1.create(appModule);
    this.eventRecorderProvider = DoubleCheck.provider(ConfigFactory.create(appModule));
    // The base tracker that the event tracker, the tracker target and each EventSourceHolder wrap.
    this.analyticsTrackerProvider = DoubleCheck.provider(ListenerFactory.create(appModule));
    // The analytics event tracker is the postTracker most fragments receive. It joins the base
    // tracker, the event recorder and the analytics repository.
    this.analyticsEventTrackerProvider = DoubleCheck.provider(ContentSourceFactory.create(appModule, analyticsTrackerProvider, eventRecorderProvider, analyticsRepositoryProvider));
    // The invite tracker is built from the Application. MenuFragment, InviteFragment and
    // WallFragmentV2 receive it.
    this.inviteTrackerProvider = DoubleCheck.provider(ActivityTrackerFactory.create(appModule, applicationProvider));
    this.videoSourceProvider = DoubleCheck.provider(CacheFactory.create(appModule));
    // The video cache needs the video source, so the source is assigned on the line before.
    this.videoCacheProvider = DoubleCheck.provider(VideoCacheFactory.create(appModule, videoSourceProvider));
    // PayWallActivityV2 receives this as its payments repository.
    this.payWallComponentProvider = DoubleCheck.provider(ServiceProviderFactory.create(appModule, configurationRepositoryProvider));
    // Unlike most Retrofit services here, this one is DoubleCheck-wrapped, so billing and the
    // search and archive screens all share one subscription service.
    this.subscriptionServiceProvider = DoubleCheck.provider(ApiServiceFactory2.create(apiModule, retrofitProvider));
    // The tracker target sits over the base tracker, subscription state and the vault. The billing
    // factory and BuyArchiveDialogFragment use it.
    this.analyticsTrackerTargetProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(analyticsTrackerProvider, subscriptionStateProvider, loginDataVaultProvider));
    // An event logger built from the context and the account API. Billing and
    // BuyArchiveDialogFragment receive it.
    this.facebookEventLoggerProvider = DoubleCheck.provider(AppInjectorFactory.create(contextProvider, accountApiProvider));
    // The billing repository factory needs six other singletons, among them
    // subscriptionServiceProvider and analyticsTrackerTargetProvider, so it comes after both.
    this.billingRepositoryFactoryProvider = DoubleCheck.provider(FeatureFactory.create(appModule, subscriptionServiceProvider, appRepositoryProvider, analyticsTrackerTargetProvider, facebookEventLoggerProvider, startupRepositoryProvider, subscriptionStateProvider));
    this.regularTypefaceProvider = DoubleCheck.provider(TypefaceFactory2.create(apiModule, contextProvider));
    this.boldTypefaceProvider = DoubleCheck.provider(TypefaceFactory1.create(apiModule, contextProvider));
    // One haptic feedback object per component. It is shared by the post and article screens and
    // by each WallFactory.
    this.hapticFeedbackProvider = DoubleCheck.provider(ContextServiceFactory2.create(apiModule, contextProvider));
    // A single PostCache made from apiModule alone. The post and comment repositories, each
    // WallFactory and several fragments all receive this same object.
    this.postCacheProvider = DoubleCheck.provider(ChatStoreFactory.create(apiModule));
    this.postFeedCacheProvider = DoubleCheck.provider(ChatRepositoryFactory.create(apiModule, pubNubClientProvider, appRepositoryProvider));
    // The post feed cache and store both build on the PubNub client and the app repository, and
    // the store also takes the event hub.
    this.postFeedStoreProvider = DoubleCheck.provider(FeedRepositoryFactory.create(apiModule, inAppEventHubProvider, pubNubClientProvider, appRepositoryProvider));
    // Built through the static provide method on the first get(), using the current values of
    // eight providers. feedPostsApiProvider and commentsServiceProvider both take this repository,
    // so they share it.
    this.postRepository2Provider = DoubleCheck.provider(() -> ToolbarFactory.provideToolbarController(apiModule, contextProvider.get(), postsApiProvider.get(), regularTypefaceProvider.get(), mediaUploaderProvider.get(), postCacheProvider.get(), postFeedStoreProvider.get(), inAppEventHubProvider.get()));
    // The feed posts API builds on postsApiProvider's service and postRepository2Provider's
    // repository. PostOnWallFragment, WallPagerImmersiveFragment and VideoPlayerFragment receive
    // it.
    this.feedPostsApiProvider = DoubleCheck.provider(() -> ThemeFactory.provideTheme(apiModule, postsApiProvider.get(), contextProvider.get(), regularTypefaceProvider.get(), mediaUploaderProvider.get(), postRepository2Provider.get(), postFeedCacheProvider.get(), postFeedStoreProvider.get(), inAppEventHubProvider.get()));
    // An unscoped comment Retrofit service. commentsServiceProvider's lambda is its only reader.
    this.commentServiceProvider = RetrofitApiFactory.create(apiModule, retrofitProvider);
    // The comments repository combines the comment service with PostRepository2 and the post
    // cache, so comments and posts go through the same repository and cache objects.
    this.commentsServiceProvider = DoubleCheck.provider(() -> ThemeFactory2.provideTheme(apiModule, contextProvider.get(), inAppEventHubProvider.get(), commentServiceProvider.get(), postRepository2Provider.get(), postCacheProvider.get(), regularTypefaceProvider.get(), mediaUploaderProvider.get()));
    this.chatApiProvider = RetrofitServiceFactory9.create(apiModule, retrofitProvider);
    // The chat repository uses eight providers, among them the live stream repository assigned
    // earlier. Both live chat fragments share it.
    this.chatRepositoryProvider = DoubleCheck.provider(LiveStreamServiceFactory.create(apiModule, accountApiProvider, appRepositoryProvider, pubNubClientProvider, chatApiProvider, subscriptionStateProvider, liveStreamRepository2Provider, gsonProvider));
    this.musicService2Provider = JsonConverterFactory.create(apiModule, retrofitProvider);
    // The music repository sits over the unscoped music service. The album view models, the albums
    // fragment and the playback controller share it.
    this.musicRepositoryProvider = DoubleCheck.provider(ConverterFactory.create(apiModule, musicService2Provider));
    // The playback controller takes the music repository's value at its first get().
    // MediaPlayerService3 is where it is injected.
    this.playbackControllerProvider = DoubleCheck.provider(() -> ObserverFactory.provideObserver(appModule, musicRepositoryProvider.get()));
    // Built from the Application on the first get(). MediaPlayerService3 receives it as its audio
    // manager.
    this.remoteControlManagerProvider = DoubleCheck.provider(() -> ApplicationProviderFactory.provideService(appModule, applicationProvider.get()));
    this.conversationApiProvider = UserServiceFactory.create(apiModule, retrofitProvider);
    // The shared conversation service that the wall, chat, search and members screens take.
    this.conversationServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(apiModule, conversationApiProvider));
    this.friendRequestApiProvider = AuthServiceFactory.create(apiModule, retrofitProvider);
    // Built on the first get() from the friend request API. Chat, conversation, members and
    // friends screens and each WallFactory share it.
    this.friendRequestManagerProvider = DoubleCheck.provider(() -> NotificationStoreFactory.provideNotificationStore(apiModule, friendRequestApiProvider.get()));
    // A plain lambda, so each get() calls provideApiCache again. friendAccountSourceProvider on
    // the next line is its only reader and is wrapped in DoubleCheck, so this runs once per
    // component.
    this.friendAccountServiceProvider = () -> ApiCacheFactory.provideApiCache(apiModule, retrofitProvider.get());
    this.friendAccountSourceProvider = DoubleCheck.provider(() -> StorageFactory.provideStorage(apiModule, friendAccountServiceProvider.get()));
    this.friendsServiceProvider = RetrofitServiceFactory.create(apiModule, retrofitProvider);
    // The friends repository sits over the unscoped friends service, and FriendsPagerFragment
    // receives it.
    this.friendsRepositoryProvider = DoubleCheck.provider(() -> ConfigProviderFactory.provideConfig(apiModule, friendsServiceProvider.get()));
    this.hashtagServiceProvider = RetrofitServiceFactory0.create(apiModule, retrofitProvider);
    // The hashtag repository. Activities, the search screens, the immersive wall and each
    // WallFactory share it.
    this.hashtagRepositoryProvider = DoubleCheck.provider(ModuleProviderFactory2.create(apiModule, hashtagServiceProvider));
    this.activitiesServiceProvider = RetrofitServiceFactory22.create(apiModule, retrofitProvider);
    // The activity repository comes from the Application and the activities service. Activities
    // and the notification centre receive it.
    this.activityRepositoryProvider = DoubleCheck.provider(ApplicationClientFactory.create(apiModule, applicationProvider, activitiesServiceProvider));
    this.archiveServiceProvider = ArchiveServiceFactory.create(apiModule, retrofitProvider);
    // Built on the first get() from the archive service and the Application. The search and
    // archive screens share it.
    this.archiveRepositoryProvider = DoubleCheck.provider(() -> ArchiveSyncFactory.provide(apiModule, archiveServiceProvider.get(), applicationProvider.get()));
    // Not wrapped in DoubleCheck, so each ArchiveFolderFragment injection asks the factory for its
    // downloader again.
    this.archiveItemDownloaderProvider = ArchiveItemDownloaderFactory.create(applicationProvider, archiveServiceProvider, accountApiProvider);
    this.settingsServiceProvider = SettingsServiceFactory.create(apiModule, contextProvider, retrofitProvider);
    // The settings manager sits over the event hub and a settings service built from the context
    // and Retrofit. Activities and the settings dialogs share it.
    this.settingsManagerProvider = DoubleCheck.provider(SettingsControllerFactory.create(apiModule, inAppEventHubProvider, settingsServiceProvider));
    // Wraps the unscoped group-members service. The filter store on the next line needs this field
    // already set.
    this.membersApiProvider = DoubleCheck.provider(LocalizationServiceFactory.create(apiModule, groupMembersApiProvider));
    // membersApiProvider::get is a bound method reference, so the field is read now rather than at
    // get() time. It must therefore already be set, since a null value would throw here. The
    // presenter and state factories come from their getInstance() methods.
    this.filterStoreProvider = DoubleCheck.provider(FilterPresenterFactory.of(membersApiProvider::get,
        PresenterFactoryProvider.of(app.factories.PresenterFactory.of(ScreenFactory.getInstance())), FilterStateFactory.getInstance()));
    this.searchApiProvider = RetrofitServiceFactory6.create(apiModule, retrofitProvider);
    // The mentions repository sits over the search API, and both mention search fragments get it.
    this.mentionsRepositoryProvider = DoubleCheck.provider(SourceServiceFactory.create(apiModule, searchApiProvider));
    this.stickerPackSourceProvider = RetrofitServiceFactory1.create(apiModule, retrofitProvider);
    // The sticker repository, which AddCommentFragment receives.
    this.stickerRepositoryProvider = DoubleCheck.provider(ModuleProviderFactory8.create(apiModule, stickerPackSourceProvider));
    this.rallavikServiceProvider = RallavikServiceFactory.create(apiModule, retrofitProvider);
    // The preview card repository needs Gson, the app repository, the PubNub client and the
    // rallavik service.
    this.previewCardRepository2Provider = DoubleCheck.provider(PreviewCardRepositoryFactory.create(apiModule, gsonProvider, appRepositoryProvider, pubNubClientProvider, rallavikServiceProvider));
    this.gcmServiceProvider = GcmServiceFactory.create(apiModule, retrofitProvider);
    this.gcmRepositoryProvider = DoubleCheck.provider(GcmRepositoryFactory.create(apiModule, gcmServiceProvider));
    // The push registrar is built from DiscipleApplication and the GCM repository. Activities,
    // UserSettingsFragment2 and the logout manager share it.
    this.pushRegistrarProvider = DoubleCheck.provider(PushNotificationFactory.create(apiModule, discipleApplicationProvider, gcmRepositoryProvider));
    // The video ad service takes both Retrofit and the OkHttp client.
    this.videoServiceProvider = RetrofitServiceFactory8.create(apiModule, retrofitProvider, okHttpClientProvider);
    // The video chain source is shared by the video screens, MediaViewActivity2 and
    // VerticalPostPagerAdapter.
    this.videoChainSourceProvider = DoubleCheck.provider(ProviderServiceFactory.create(apiModule, videoServiceProvider));
    this.eventsApiProvider = ProfileServiceFactory.create(apiModule, retrofitProvider);
    // The repository and its mappers are built inline on the first get(). The mappers are new
    // objects made just for it, and both event fragments then share this repository.
    this.eventRepositoryProvider = DoubleCheck.provider(() -> new EventRepositoryImpl(eventsApiProvider.get(), new EventMapper(CommonImageVersionsMapper_Factory.newInstance(), new EventButtonMapper())));
    this.articleApiProvider = RetrofitServiceFactory7.create(apiModule, retrofitProvider);
    // The article repository, built on the first get() from the app.articles service.
    this.articleRepositoryProvider = DoubleCheck.provider(() -> KeyServiceFactory.provide(apiModule, articleApiProvider.get()));
    // The LogoutManager from provideModuleInstance() is filled by injectLogoutManager before
    // DoubleCheck stores it, so every holder gets a fully injected instance. The first get() also
    // builds the eight singletons it needs, the push registrar among them.
    this.logoutManagerProvider = DoubleCheck.provider(() -> injectLogoutManager(ModuleInstanceFactory.provideModuleInstance()));
    // The analytics facade receives its three collaborators through its constructor.
    this.analyticsEventsFacadeProvider = DoubleCheck.provider(() -> new AnalyticsEventsFacade(applicationProvider.get(), appRepositoryProvider.get(), configurationRepositoryProvider.get()));
    // Unscoped: each get() makes a new ActivityChecks bound to the context, so each onboarding
    // activity and PostOnWallFragment gets its own.
    this.activityChecksProvider = () -> new ActivityChecks(contextProvider.get());
    // A new PermissionRequester per get(). The location tracker keeps the one it was built with,
    // and each activity from injectMainNavActivity gets another.
    this.permissionRequesterProvider = PermissionRequester::new;
    // The location tracker holds its PermissionRequester, the preferences and the account API.
    this.locationTrackerProvider = DoubleCheck.provider(() -> new LocationTracker(permissionRequesterProvider.get(), preferenceStoreProvider.get(), accountApiProvider.get()));
    // The provider object that getInstance() returns, assigned as it is, so its own get() decides
    // whether instances repeat.
    this.eventTrackerProvider = PagerAdapterFactory.getInstance();
    // A new SubscriptionDialogs per get(), over the shared subscription state, account API and app
    // repository. CommentsFragmentV2, AddCommentFragment and each WallFactory therefore get
    // separate ones.
    this.subscriptionDialogsProvider = () -> new SubscriptionDialogs(subscriptionStateProvider.get(), accountApiProvider.get(), appRepositoryProvider.get());
    // A new navigator per get().
    this.postOnWallNavigatorProvider = PostOnWallNavigator::new;
    // A new holder per get(), each one around the shared base analytics tracker.
    this.eventSourceHolderProvider = () -> new EventSourceHolder(analyticsTrackerProvider.get());
    // One MusicAlbumStore per component, which MusicTrackFragment receives as its download
    // progress monitor.
    this.musicAlbumStoreProvider = DoubleCheck.provider(MusicAlbumStore::new);
    // Each get() makes a new WallFactory, so each WallFragmentV2 injection has its own. Most of
    // its nineteen arguments are DoubleCheck singletons, but subscriptionDialogsProvider hands
    // each factory a new SubscriptionDialogs.
    this.wallFactoryProvider = () -> new WallFactory(applicationProvider.get(), analyticsEventsFacadeProvider.get(), postCacheProvider.get(),
        hapticFeedbackProvider.get(), subscriptionStateProvider.get(), appRepositoryProvider.get(), postRepository2Provider.get(),
        groupRepositoryProvider.get(), accountApiProvider.get(), notificationHubProvider.get(), inAppEventHubProvider.get(),
        hashtagRepositoryProvider.get(), preferenceStoreProvider.get(), regularTypefaceProvider.get(), friendAccountSourceProvider.get(),
        conversationServiceProvider.get(), friendRequestManagerProvider.get(), analyticsEventTrackerProvider.get(), subscriptionDialogsProvider.get());
  }

  /**
   * One ImageFromApiMapper serves both the account mapper and its group mapper. Each call builds a
   * whole new mapper set, and accountHolderProvider's DoubleCheck limits that to once.
   */
  private static AccountMapper newAccountMapper() {
    ImageFromApiMapper imageFromApiMapper = new ImageFromApiMapper(new ImageVersionMapper());
    return new AccountMapper(imageFromApiMapper, new CustomValueMapper(), new AgreedLegalMapper(), new GroupMapper(imageFromApiMapper));
  }

  /**
   * Fills the logout manager through the helper's setters and returns the same instance, so the
   * lambda can hand it straight to DoubleCheck. Each get() here builds its singleton if it does
   * not exist yet.
   */
  private LogoutManager injectLogoutManager(LogoutManager instance) {
    FragmentMembersInjector.injectLiveStreamRepository(instance, liveStreamRepository2Provider.get());
    FragmentMembersInjector.injectLocalDataStorage(instance, preferenceStoreProvider.get());
    FragmentMembersInjector.injectSubscriptionRepository(instance, subscriptionStateProvider.get());
    FragmentMembersInjector.injectAccountNotificationsRepository(instance, notificationHubProvider.get());
    FragmentMembersInjector.injectAccountRepository(instance, accountApiProvider.get());
    FragmentMembersInjector.injectGroupsRepository(instance, groupRepositoryProvider.get());
    FragmentMembersInjector.injectLoginDataVault(instance, loginDataVaultProvider.get());
    FragmentMembersInjector.injectGcmManager(instance, pushRegistrarProvider.get());
    return instance;
  }

  /**
   * Sets the six fields that BaseActionBarFragment declares, and most fragment inject methods call
   * it first. The helper names need not match the values: injectTracker takes the AccountApi and
   * injectImageLoader the SubscriptionState, so follow the provider to see what a field holds.
   */
  private void injectBaseActionBarFragment(BaseActionBarFragment instance) {
    ServiceMembersInjector.injectTracker(instance, accountApiProvider.get());
    ServiceMembersInjector.injectNavigator(instance, eventTrackerProvider.get());
    ServiceMembersInjector.injectRouter(instance, exceptionWrapperProvider.get());
    ServiceMembersInjector.injectRepository(instance, appRepositoryProvider.get());
    // injectPreferences receives the billing repository factory.
    ServiceMembersInjector.injectPreferences(instance, billingRepositoryFactoryProvider.get());
    ServiceMembersInjector.injectImageLoader(instance, subscriptionStateProvider.get());
  }

  /**
   * Sets the twenty-five shared fields of MainNavActivity and its subclasses. It calls get() on
   * almost every singleton, so the first activity injected builds most of the object graph at
   * once. Each call also hands out a fresh PermissionRequester and whatever the unscoped share
   * helper and resource formatter return.
   */
  private void injectMainNavActivity(MainNavActivity instance) {
    DiscipleActivityMembersInjector.injectAccountNotificationRepository(instance, notificationHubProvider.get());
    DiscipleActivityMembersInjector.injectAccountRepository(instance, accountApiProvider.get());
    DiscipleActivityMembersInjector.injectActivityRepository(instance, activityRepositoryProvider.get());
    DiscipleActivityMembersInjector.injectActivityResultRouter(instance, eventTrackerProvider.get());
    DiscipleActivityMembersInjector.injectAppConnectivityError(instance, exceptionWrapperProvider.get());
    // The first call here runs injectLogoutManager, which in turn builds the live stream
    // repository, the push registrar and the rest of its eight dependencies.
    DiscipleActivityMembersInjector.injectAppDataClearer(instance, logoutManagerProvider.get());
    DiscipleActivityMembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
    DiscipleActivityMembersInjector.injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    DiscipleActivityMembersInjector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    DiscipleActivityMembersInjector.injectDiscipleLocationService(instance, locationTrackerProvider.get());
    DiscipleActivityMembersInjector.injectEventBus(instance, inAppEventHubProvider.get());
    DiscipleActivityMembersInjector.injectGcmManager(instance, pushRegistrarProvider.get());
    DiscipleActivityMembersInjector.injectHashtagRepository(instance, hashtagRepositoryProvider.get());
    DiscipleActivityMembersInjector.injectLiveStreamRepository2(instance, liveStreamRepository2Provider.get());
    DiscipleActivityMembersInjector.injectLocalDataStorage(instance, preferenceStoreProvider.get());
    DiscipleActivityMembersInjector.injectContentRepository(instance, pubNubClientProvider.get());
    DiscipleActivityMembersInjector.injectMusicRepository(instance, musicRepositoryProvider.get());
    DiscipleActivityMembersInjector.injectPermissionHelper(instance, permissionRequesterProvider.get());
    DiscipleActivityMembersInjector.injectPubnubRepository(instance, pubNubKeyProvider.get());
    // The same Interceptors object the auth interceptor holds.
    DiscipleActivityMembersInjector.injectSessionObserver(instance, interceptorsProvider.get());
    DiscipleActivityMembersInjector.injectSettingsRepository(instance, settingsManagerProvider.get());
    DiscipleActivityMembersInjector.injectShareHelper(instance, shareHelperProvider.get());
    DiscipleActivityMembersInjector.injectStartupRepository(instance, startupRepositoryProvider.get());
    DiscipleActivityMembersInjector.injectDeepLinkHelper(instance, resourceFormatterProvider.get());
    DiscipleActivityMembersInjector.injectSubscriptionRepository(instance, subscriptionStateProvider.get());
  }

  /**
   * The lambda makes a new AlbumViewModel each time the fragment asks, all of them over the one
   * music repository.
   */
  @Override public void inject(MusicTrackFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.viewModelProvider = () -> new AlbumViewModel(musicRepositoryProvider.get());
    instance.downloadProgressMonitor = musicAlbumStoreProvider.get();
    instance.stringProvider = resourceFormatterProvider.get();
  }

  /**
   * BandwidthTestDialog needs nothing from the component, so the call returns without effect.
   */
  @Override public void inject(BandwidthTestDialog instance) {
  }

  /**
   * Sets the conversation and friend request singletons after the shared fragment fields.
   */
  @Override public void inject(ConversationCreateFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.conversationsRepository = conversationServiceProvider.get();
    instance.friendRequestsRepository = friendRequestManagerProvider.get();
  }

  /**
   * The three helpers are built here with new rather than taken from providers, so each injection
   * of the activity gets its own.
   */
  @Override public void inject(ArtistBroadcastActivity2 instance) {
    injectMainNavActivity(instance);
    instance.artistStreamMessenger = new ArtistStreamMessenger(liveStreamRepository2Provider.get());
    instance.sensorOrientationChecker = new SensorOrientationChecker(contextProvider.get());
    instance.bandwidthSubject = new BandwidthSubject(contextProvider.get());
  }

  /**
   * The welcome video activity also gets the video cache singleton.
   */
  @Override public void inject(WelcomeVideoActivity instance) {
    injectMainNavActivity(instance);
    WelcomeVideoActivityInjector.injectVideoCache(instance, videoCacheProvider.get());
  }

  /**
   * Sets these six fields and no others. The typefaces and the chat repository are the same
   * objects ViewLiveStreamChatFragment receives.
   */
  @Override public void inject(ArtistLiveStreamChatFragment instance) {
    instance.typeface = regularTypefaceProvider.get();
    instance.typefaceBold = boldTypefaceProvider.get();
    instance.chatRepository2 = chatRepositoryProvider.get();
    instance.subscriptionRepository = subscriptionStateProvider.get();
    instance.accountRepository = accountApiProvider.get();
    instance.appRepository = appRepositoryProvider.get();
  }

  /**
   * Only the shared MainNavActivity fields.
   */
  @Override public void inject(EditAccountActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * The SubscriptionState goes in through ReferenceInjector's one setter.
   */
  @Override public void inject(SubscriptionDialog instance) {
    ReferenceInjector.injectReference(instance, subscriptionStateProvider.get());
  }

  /**
   * Besides the shared fields, it gets a new ActivityChecks.
   */
  @Override public void inject(TermsPolicyActivity instance) {
    injectMainNavActivity(instance);
    TermsPolicyActivityInjector.injectNetwork(instance, activityChecksProvider.get());
  }

  /**
   * The event list shares the events repository and the deep link executor with EventViewFragment.
   */
  @Override public void inject(EventListFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.eventsRepository = eventRepositoryProvider.get();
    instance.deepLinkExecutor = deepLinkExecutorProvider.get();
  }

  /**
   * The cast picks inject(BaseActivity) at compile time, so BaseActivity's three fields are set
   * first. Written as inject(instance), overload resolution would choose this method again and
   * recurse.
   */
  @Override public void inject(StartupActivity instance) {
    inject((BaseActivity) instance);
    StartupActivityMembersInjector.injectAccountRepository(instance, accountApiProvider.get());
    StartupActivityMembersInjector.injectLoginDataVault(instance, loginDataVaultProvider.get());
    StartupActivityMembersInjector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    StartupActivityMembersInjector.injectStartupRepository(instance, startupRepositoryProvider.get());
    StartupActivityMembersInjector.injectSubscriptionRepository(instance, subscriptionStateProvider.get());
  }

  /**
   * The paywall holder gets only the subscription state and the app repository.
   */
  @Override public void inject(VerticalPostContentAdapter.PaywallHolder instance) {
    SessionInjector.injectSession(instance, subscriptionStateProvider.get());
    SessionInjector.injectRepository(instance, appRepositoryProvider.get());
  }

  /**
   * AvatarPicker needs only the account API.
   */
  @Override public void inject(AvatarPicker instance) {
    PresenterInjector.injectDependency(instance, accountApiProvider.get());
  }

  /**
   * Shares its six fields with SearchMembersFragment and SearchArticlesFragment, each through its
   * own injector class.
   */
  @Override public void inject(SearchFragment instance) {
    injectBaseActionBarFragment(instance);
    SearchFragmentInjector.injectArchiveRepository(instance, archiveRepositoryProvider.get());
    SearchFragmentInjector.injectBillingService(instance, subscriptionServiceProvider.get());
    SearchFragmentInjector.injectConversationRepository(instance, conversationServiceProvider.get());
    SearchFragmentInjector.injectGroupsRepository(instance, groupRepositoryProvider.get());
    SearchFragmentInjector.injectHashtagsRepository(instance, hashtagRepositoryProvider.get());
    SearchFragmentInjector.injectPostTracker(instance, analyticsEventTrackerProvider.get());
  }

  /**
   * The message service gets the shared PubNub client.
   */
  @Override public void inject(MessageServiceInstantiate instance) {
    MessageServiceInstantiate_MembersInjector.injectMessagingService2(instance, pubNubClientProvider.get());
  }

  /**
   * The email change dialog gets the account API and the settings manager, set directly.
   */
  @Override public void inject(ChangeEmailDialogFragment instance) {
    instance.accountRepository = accountApiProvider.get();
    instance.settingsRepository = settingsManagerProvider.get();
  }

  /**
   * The chat screen gets the conversation and friend request managers and the notification hub,
   * after the shared fragment fields.
   */
  @Override public void inject(ChatFragment2 instance) {
    injectBaseActionBarFragment(instance);
    instance.conversationsRepository = conversationServiceProvider.get();
    instance.requestsRepository = friendRequestManagerProvider.get();
    instance.accountNotificationRepository = notificationHubProvider.get();
  }

  /**
   * Its network check comes from activityChecksProvider, which hands it a fresh ActivityChecks.
   */
  @Override public void inject(PostOnWallFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.network = activityChecksProvider.get();
    instance.postsRepository = feedPostsApiProvider.get();
    instance.localDataStorage = preferenceStoreProvider.get();
    instance.liveStreamRepository = liveStreamRepository2Provider.get();
    instance.postTracker = analyticsEventTrackerProvider.get();
    // PlayerViewProvider.create(...).get() makes a provider and uses it at once, so each injection
    // builds a new preview card loader. The Giphy navigation factory is new each time as well.
    instance.previewCardLoader = PlayerViewProvider.create(contextProvider, previewCardRepository2Provider).get();
    instance.giphyNavigationFactory = new GiphyPicker.Factory();
  }

  /**
   * Notification settings get only these three fields.
   */
  @Override public void inject(NotificationSettingsFragment instance) {
    instance.settingsRepository = settingsManagerProvider.get();
    instance.accountRepository = accountApiProvider.get();
    instance.postTracker = analyticsEventTrackerProvider.get();
  }

  /** Its collaborators come through its constructor: nothing to inject. */
  @Override public void inject(AnalyticsEventsFacade instance) {
  }

  /**
   * The albums presenter slot receives the music repository singleton.
   */
  @Override public void inject(MusicAlbumsFragment instance) {
    injectBaseActionBarFragment(instance);
    MusicAlbumsFragmentInjector.injectPresenter(instance, musicRepositoryProvider.get());
  }

  /**
   * Only the logout manager. Its first get() anywhere builds it together with its eight
   * dependencies.
   */
  @Override public void inject(InvisibleLogoutActivityHelper instance) {
    InvisibleLogoutActivityMembersInjector.injectAppDataClearer(instance, logoutManagerProvider.get());
  }

  /**
   * The view model lambda builds a new VideoPlayerViewModel on each call, over the shared video
   * chain source.
   */
  @Override public void inject(VideoPlayerFragment2 instance) {
    injectBaseActionBarFragment(instance);
    instance.viewModelProvider = () -> new VideoPlayerViewModel(videoChainSourceProvider.get());
    instance.postTracker = analyticsEventTrackerProvider.get();
  }

  /**
   * The deep link helper receives the billing repository factory, so go by the provider rather
   * than the helper name.
   */
  @Override public void inject(BaseActivity instance) {
    BaseActivityMembersInjector.injectNavigator(instance, exceptionWrapperProvider.get());
    BaseActivityMembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
    BaseActivityMembersInjector.injectDeepLinkHelper(instance, billingRepositoryFactoryProvider.get());
  }

  /**
   * GcmReceiverNew needs only the deep link executor.
   */
  @Override public void inject(GcmReceiverNew instance) {
    GcmReceiverInjector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
  }

  @Override public void inject(SearchMembersFragment instance) {
    injectBaseActionBarFragment(instance);
    SearchMembersFragmentInjector.injectArchiveRepository(instance, archiveRepositoryProvider.get());
    SearchMembersFragmentInjector.injectBillingService(instance, subscriptionServiceProvider.get());
    SearchMembersFragmentInjector.injectConversationRepository(instance, conversationServiceProvider.get());
    SearchMembersFragmentInjector.injectGroupsRepository(instance, groupRepositoryProvider.get());
    SearchMembersFragmentInjector.injectHashtagsRepository(instance, hashtagRepositoryProvider.get());
    SearchMembersFragmentInjector.injectPostTracker(instance, analyticsEventTrackerProvider.get());
  }

  /**
   * Sets these six fields directly, without injectBaseActionBarFragment.
   */
  @Override public void inject(UserSettingsFragment2 instance) {
    instance.appRepository = appRepositoryProvider.get();
    instance.gcmManager = pushRegistrarProvider.get();
    instance.appDataClearer = logoutManagerProvider.get();
    instance.subscriptionRepository = subscriptionStateProvider.get();
    instance.messagingService2 = pubNubClientProvider.get();
    instance.accountRepository = accountApiProvider.get();
  }

  /**
   * The notification centre's presenter is the activity repository, and its result callback is the
   * event tracker.
   */
  @Override public void inject(NotificationCentreFragment instance) {
    injectBaseActionBarFragment(instance);
    NotificationCentreFragmentMembersInjector.injectPresenter(instance, activityRepositoryProvider.get());
    NotificationCentreFragmentMembersInjector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    NotificationCentreFragmentMembersInjector.injectResultCallback(instance, analyticsEventTrackerProvider.get());
  }

  /**
   * filtersDataSource and every view model the lambda makes hold the same FilterStore object.
   */
  @Override public void inject(MembersDirectoryFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.filtersDataSource = filterStoreProvider.get();
    instance.viewModelProvider = () -> new MembersDirectoryViewModel(membersApiProvider.get(), filterStoreProvider.get(),
        conversationServiceProvider.get(), MemberDirectoryItem.MemberItemMapper.INSTANCE);
  }

  /**
   * Only the shared MainNavActivity fields.
   */
  @Override public void inject(MagicLinkCodeActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * Nothing beyond the shared fragment fields.
   */
  @Override public void inject(FriendsListFragment instance) {
    injectBaseActionBarFragment(instance);
  }

  /**
   * Thirteen fields through CommentsFragmentV2Injector. subscriptionVM and postOnWallNavigation
   * get new objects per injection, while the other values are shared.
   */
  @Override public void inject(CommentsFragmentV2 instance) {
    CommentsFragmentV2Injector.injectAccountRepository(instance, accountApiProvider.get());
    CommentsFragmentV2Injector.injectAnalytics(instance, analyticsEventsFacadeProvider.get());
    CommentsFragmentV2Injector.injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    CommentsFragmentV2Injector.injectAppRepository(instance, appRepositoryProvider.get());
    CommentsFragmentV2Injector.injectCommentsRepository(instance, commentsServiceProvider.get());
    CommentsFragmentV2Injector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    CommentsFragmentV2Injector.injectDiscipleEventBus(instance, inAppEventHubProvider.get());
    CommentsFragmentV2Injector.injectHaptic(instance, hapticFeedbackProvider.get());
    CommentsFragmentV2Injector.injectPostOnWallNavigation(instance, postOnWallNavigatorProvider.get());
    CommentsFragmentV2Injector.injectPostsCache(instance, postCacheProvider.get());
    CommentsFragmentV2Injector.injectPostsRepository(instance, postRepository2Provider.get());
    CommentsFragmentV2Injector.injectSubscriptionRepository(instance, subscriptionStateProvider.get());
    CommentsFragmentV2Injector.injectSubscriptionVM(instance, subscriptionDialogsProvider.get());
  }

  /**
   * MenuFragment's settings helper is the notification hub, and its preferences are the invite
   * tracker.
   */
  @Override public void inject(MenuFragment instance) {
    injectBaseActionBarFragment(instance);
    MenuFragmentMembersInjector.injectSettingsHelper(instance, notificationHubProvider.get());
    MenuFragmentMembersInjector.injectPreferences(instance, inviteTrackerProvider.get());
  }

  /**
   * eventTracker receives the PreferenceStore, as written.
   */
  @Override public void inject(EmailsSettingsFragment instance) {
    instance.eventTracker = preferenceStoreProvider.get();
    instance.accountRepository = accountApiProvider.get();
    instance.appRepository = appRepositoryProvider.get();
  }

  /**
   * ArticleFragment also comes through here, by its cast.
   */
  @Override public void inject(WebViewFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.loginDataVault = loginDataVaultProvider.get();
  }

  /**
   * The archive folder gets a downloader from the unscoped provider plus four shared objects.
   */
  @Override public void inject(ArchiveFolderFragment instance) {
    injectBaseActionBarFragment(instance);
    ArchiveFolderFragmentMembersInjector.injectDownloader(instance, archiveItemDownloaderProvider.get());
    ArchiveFolderFragmentMembersInjector.injectCallback(instance, archiveRepositoryProvider.get());
    ArchiveFolderFragmentMembersInjector.injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    ArchiveFolderFragmentMembersInjector.injectPresenter(instance, subscriptionServiceProvider.get());
    ArchiveFolderFragmentMembersInjector.injectNavigator(instance, analyticsEventTrackerProvider.get());
  }

  /**
   * The username dialog gets the settings manager and the account API.
   */
  @Override public void inject(ChangeUsernameDialogFragment instance) {
    instance.settingsRepository = settingsManagerProvider.get();
    instance.accountRepository = accountApiProvider.get();
  }

  /**
   * The cast calls inject(WebViewFragment), which runs injectBaseActionBarFragment and sets the
   * login vault. A plain inject(instance) would resolve to this method and recurse.
   * ArticleFragment's own four fields come after.
   */
  @Override public void inject(ArticleFragment instance) {
    inject((WebViewFragment) instance);
    instance.stringProvider = resourceFormatterProvider.get();
    instance.articleRepository = articleRepositoryProvider.get();
    instance.shareHelper = shareHelperProvider.get();
    instance.heptic = hapticFeedbackProvider.get();
  }

  /**
   * ExoPlayerFragment2 takes its values through setters. eventSourceHolderProvider and
   * postOnWallNavigatorProvider make new objects for it.
   */
  @Override public void inject(ExoPlayerFragment2 instance) {
    instance.setAccountRepository(accountApiProvider.get());
    instance.setSubscriptionRepository(subscriptionStateProvider.get());
    instance.setLiveStreamRepository(liveStreamRepository2Provider.get());
    instance.setAppRepository(appRepositoryProvider.get());
    instance.setSelsaTiaLogger(liveStreamLoggerProvider.get());
    instance.setAnalyticsTracker(eventSourceHolderProvider.get());
    instance.setPostOnWallNavigation(postOnWallNavigatorProvider.get());
  }

  /**
   * Twelve fields through PreviewCardFragmentInjector. The subscription view model is a new
   * SubscriptionDialogs, and the rest are shared.
   */
  @Override public void inject(AddCommentFragment instance) {
    PreviewCardFragmentInjector.injectAccountRepository(instance, accountApiProvider.get());
    PreviewCardFragmentInjector.injectActivityResultRouter(instance, eventTrackerProvider.get());
    PreviewCardFragmentInjector.injectAppRepository(instance, appRepositoryProvider.get());
    PreviewCardFragmentInjector.injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    PreviewCardFragmentInjector.injectBillingService(instance, subscriptionServiceProvider.get());
    PreviewCardFragmentInjector.injectCommentsRepository(instance, commentsServiceProvider.get());
    PreviewCardFragmentInjector.injectDiscipleEventBus(instance, inAppEventHubProvider.get());
    PreviewCardFragmentInjector.injectPostsCache(instance, postCacheProvider.get());
    PreviewCardFragmentInjector.injectPreviewCardRepository(instance, previewCardRepository2Provider.get());
    PreviewCardFragmentInjector.injectStickersRepository(instance, stickerRepositoryProvider.get());
    PreviewCardFragmentInjector.injectSubscriptionState(instance, subscriptionStateProvider.get());
    PreviewCardFragmentInjector.injectSubscriptionViewModel(instance, subscriptionDialogsProvider.get());
  }

  /**
   * The first get() of each provider builds the controller from the music repository and the
   * remote control manager from the Application.
   */
  @Override public void inject(MediaPlayerService3 instance) {
    instance.presenter = playbackControllerProvider.get();
    instance.audioManager = remoteControlManagerProvider.get();
  }

  @Override public void inject(DeepLinkHandler instance) {
    instance.subscriptionRepository = subscriptionStateProvider.get();
    instance.appRepository = appRepositoryProvider.get();
  }

  /**
   * The filters activity gets the same FilterStore as the wall and members screens.
   */
  @Override public void inject(FiltersActivity instance) {
    injectMainNavActivity(instance);
    FiltersActivityMembersInjector.injectFiltersDataSource(instance, filterStoreProvider.get());
  }

  /**
   * Billing and the event logger go in through FragmentInjector, while analytics is set directly.
   */
  @Override public void inject(BuyArchiveDialogFragment instance) {
    FragmentInjector.injectBillingRepositoryFactory(instance, billingRepositoryFactoryProvider.get());
    FragmentInjector.injectFacebookEventLogger(instance, facebookEventLoggerProvider.get());
    instance.analytics = analyticsTrackerTargetProvider.get();
  }

  /**
   * Group info gets the members, groups, formatter, tracker, event hub and filter store.
   */
  @Override public void inject(GroupInfoFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.membersRepository = membersApiProvider.get();
    instance.groupsRepository = groupRepositoryProvider.get();
    instance.resourceFormatter = resourceFormatterProvider.get();
    instance.postTracker = analyticsEventTrackerProvider.get();
    instance.discipleEventBus = inAppEventHubProvider.get();
    instance.filtersDataSource = filterStoreProvider.get();
  }

  /**
   * tracker receives the live stream logger, and navigator receives a new EventSourceHolder.
   */
  @Override public void inject(ViewLiveStreamFragment2 instance) {
    injectBaseActionBarFragment(instance);
    instance.tracker = liveStreamLoggerProvider.get();
    instance.liveStreamRepository2 = liveStreamRepository2Provider.get();
    instance.groupRepository = groupRepositoryProvider.get();
    instance.navigator = eventSourceHolderProvider.get();
  }

  /**
   * Both mention search fragments get the same mentions repository.
   */
  @Override public void inject(HashtagSearchFragment instance) {
    instance.mentionsRepository = mentionsRepositoryProvider.get();
  }

  /**
   * The immersive wall gets the feed posts API, not PostRepository2.
   */
  @Override public void inject(WallPagerImmersiveFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.postsRepository = feedPostsApiProvider.get();
    instance.hashtagsRepository = hashtagRepositoryProvider.get();
    instance.postsCache = postCacheProvider.get();
    instance.groupsRepository = groupRepositoryProvider.get();
  }

  /**
   * GiphyActivity gets only the Giphy repository.
   */
  @Override public void inject(GiphyActivity instance) {
    instance.giphyRepository = giphyRepositoryProvider.get();
  }

  /**
   * The lambda builds a new RegisterViewModel on each call, and the ToastHelper is made new here.
   */
  @Override public void inject(RegisterUserActivity instance) {
    injectMainNavActivity(instance);
    instance.viewModelProvider = () -> new RegisterViewModel(accountApiProvider.get(), appRepositoryProvider.get());
    instance.mToastHelper = new ToastHelper();
  }

  /**
   * MembersFragment gets the members API, the friend request manager and the event hub.
   */
  @Override public void inject(MembersFragment instance) {
    injectBaseActionBarFragment(instance);
    MembersFragmentInjector.injectController(instance, membersApiProvider.get());
    MembersFragmentInjector.injectPresenter(instance, friendRequestManagerProvider.get());
    MembersFragmentInjector.injectFeed(instance, inAppEventHubProvider.get());
  }

  /**
   * pnManager receives the deep link executor.
   */
  @Override public void inject(VerticalPostContentAdapter.WebHolder instance) {
    instance.pnManager = deepLinkExecutorProvider.get();
    instance.eventTracker = analyticsEventTrackerProvider.get();
    instance.appRepository = appRepositoryProvider.get();
    instance.subscriptionRepository = subscriptionStateProvider.get();
  }

  /**
   * Besides the shared fields, it gets a new ActivityChecks.
   */
  @Override public void inject(OnboardingWebActvity instance) {
    injectMainNavActivity(instance);
    OnboardingWebActivityInjector.injectNetwork(instance, activityChecksProvider.get());
  }

  /**
   * Both executor fields receive the same DeepLinkExecutor singleton.
   */
  @Override public void inject(EventViewFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.eventsRepository = eventRepositoryProvider.get();
    instance.deepLinkExecutor = deepLinkExecutorProvider.get();
    instance.legacyDeepLinkExecutor = deepLinkExecutorProvider.get();
  }

  /**
   * AnalyticsService gets the account API and the app repository.
   */
  @Override public void inject(AnalyticsService instance) {
    AnalyticsService_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
    AnalyticsService_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
  }

  /**
   * Sets the context and the account API on a logger that already exists.
   * facebookEventLoggerProvider builds its own logger through AppInjectorFactory from the same two
   * providers.
   */
  @Override public void inject(FacebookEventLogger instance) {
    AppInjector.injectContext(instance, contextProvider.get());
    AppInjector.injectDispatcher(instance, accountApiProvider.get());
  }

  /**
   * ActivityChecks takes its context through its constructor, so nothing is injected here.
   */
  @Override public void inject(ActivityChecks instance) {
  }

  /**
   * The upgrade dialog gets only the app repository.
   */
  @Override public void inject(UpgradeDialogFragment instance) {
    AppRepositoryInjector.injectAppRepository(instance, appRepositoryProvider.get());
  }

  /**
   * Gets the same typefaces and chat repository as the artist chat fragment, after the shared
   * fragment fields.
   */
  @Override public void inject(ViewLiveStreamChatFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.typeface = regularTypefaceProvider.get();
    instance.typefaceBold = boldTypefaceProvider.get();
    instance.chatRepository2 = chatRepositoryProvider.get();
  }

  /**
   * videoRepository gets the video chain source, and postRepository gets the feed posts API.
   */
  @Override public void inject(VideoPlayerFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.videoRepository = videoChainSourceProvider.get();
    instance.logger = liveStreamLoggerProvider.get();
    instance.heptic = hapticFeedbackProvider.get();
    instance.postRepository = feedPostsApiProvider.get();
    instance.taplyticsTracker = eventRecorderProvider.get();
    instance.localDataStorage = preferenceStoreProvider.get();
  }

  /**
   * The pager adapter's tracker receives the video chain source.
   */
  @Override public void inject(VerticalPostPagerAdapter instance) {
    RepositoryInjector.injectRepository(instance, appRepositoryProvider.get());
    RepositoryInjector.injectTracker(instance, videoChainSourceProvider.get());
    RepositoryInjector.injectSession(instance, subscriptionStateProvider.get());
  }

  /**
   * Only the shared MainNavActivity fields.
   */
  @Override public void inject(MainNavActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * The cast sends AccountWallFragmentV2 to inject(WallFragmentV2). Without the cast, this
   * overload would be chosen again and the call would recurse.
   */
  @Override public void inject(AccountWallFragmentV2 instance) {
    inject((WallFragmentV2) instance);
  }

  /**
   * Only the shared MainNavActivity fields.
   */
  @Override public void inject(SelectGroupActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * The conversations list gets the same pair as ConversationCreateFragment.
   */
  @Override public void inject(ConversationsFragment instance) {
    injectBaseActionBarFragment(instance);
    instance.conversationsRepository = conversationServiceProvider.get();
    instance.requestsRepository = friendRequestManagerProvider.get();
  }

  @Override public void inject(SearchArticlesFragment instance) {
    injectBaseActionBarFragment(instance);
    SearchArticlesFragmentInjector.injectArchiveRepository(instance, archiveRepositoryProvider.get());
    SearchArticlesFragmentInjector.injectBillingService(instance, subscriptionServiceProvider.get());
    SearchArticlesFragmentInjector.injectConversationRepository(instance, conversationServiceProvider.get());
    SearchArticlesFragmentInjector.injectGroupsRepository(instance, groupRepositoryProvider.get());
    SearchArticlesFragmentInjector.injectHashtagsRepository(instance, hashtagRepositoryProvider.get());
    SearchArticlesFragmentInjector.injectPostTracker(instance, analyticsEventTrackerProvider.get());
  }

  /**
   * The payments repository is the paywall component singleton.
   */
  @Override public void inject(PayWallActivityV2 instance) {
    injectMainNavActivity(instance);
    instance.paymentsRepository = payWallComponentProvider.get();
  }

  /**
   * Besides the shared fields, it gets a new ActivityChecks.
   */
  @Override public void inject(WelcomeImageActivity instance) {
    injectMainNavActivity(instance);
    WelcomeImageActivityInjector.injectNetwork(instance, activityChecksProvider.get());
  }

  /**
   * InviteFragment gets only these two fields, without the shared fragment set.
   */
  @Override public void inject(InviteFragment instance) {
    instance.accountRepository = accountApiProvider.get();
    instance.inviteTracker = inviteTrackerProvider.get();
  }

  /**
   * The friends pager gets the friend account source, the friend request manager and the friends
   * repository.
   */
  @Override public void inject(FriendsPagerFragment instance) {
    injectBaseActionBarFragment(instance);
    FriendsPagerFragmentInjector.injectFriendsRepository(instance, friendAccountSourceProvider.get());
    FriendsPagerFragmentInjector.injectFriendRequestsRepository(instance, friendRequestManagerProvider.get());
    FriendsPagerFragmentInjector.injectFriendsAndFollowingsRepository(instance, friendsRepositoryProvider.get());
  }

  /**
   * navigationHost receives the SubscriptionState.
   */
  @Override public void inject(DefaultNavigationHandler instance) {
    instance.deepLinkExecutor = deepLinkExecutorProvider.get();
    instance.accountRepository = accountApiProvider.get();
    instance.appRepository = appRepositoryProvider.get();
    instance.navigationHost = subscriptionStateProvider.get();
  }

  /**
   * The media view gets the video chain source.
   */
  @Override public void inject(MediaViewActivity2 instance) {
    injectMainNavActivity(instance);
    instance.videoRepository = videoChainSourceProvider.get();
  }

  /**
   * MainActivity adds the conversation service through its injector.
   */
  @Override public void inject(MainActivity instance) {
    injectMainNavActivity(instance);
    MainActivityMembersInjector.injectConversationsRepository(instance, conversationServiceProvider.get());
  }

  @Override public void inject(FriendSearchFragment instance) {
    instance.mentionsRepository = mentionsRepositoryProvider.get();
  }

  /**
   * Nothing is injected, so the call has no effect.
   */
  @Override public void inject(GoogleApiManager instance) {
  }

  /**
   * ProxyUrlBuilder gets only the login data vault.
   */
  @Override public void inject(ProxyUrlBuilder instance) {
    instance.loginDataVault = loginDataVaultProvider.get();
  }

  @Override public void inject(PasswordresetActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * The post settings dialog's presenter is the account API.
   */
  @Override public void inject(PostSettingsDialog instance) {
    PostSettingsDialogInjector.injectPresenter(instance, accountApiProvider.get());
  }

  /**
   * Nothing beyond the shared fragment fields.
   */
  @Override public void inject(SearchFragment2 instance) {
    injectBaseActionBarFragment(instance);
  }

  /**
   * The groups fragment gets the notification hub, the group and startup repositories, and the
   * formatter.
   */
  @Override public void inject(GroupsFragment instance) {
    injectBaseActionBarFragment(instance);
    GroupsFragmentInjector.injectAccountNotificationsRepository(instance, notificationHubProvider.get());
    GroupsFragmentInjector.injectGroupsRepository(instance, groupRepositoryProvider.get());
    GroupsFragmentInjector.injectStartupRepository(instance, startupRepositoryProvider.get());
    instance.resourceFormatter = resourceFormatterProvider.get();
  }

  /**
   * The injector gets the six providers themselves rather than their values, so it decides when
   * each one is read.
   */
  @Override public void inject(DiscipleApplication instance) {
    new DiscipleApplicationMembersInjector(configurationRepositoryProvider, appRepositoryProvider,
        analyticsEventsFacadeProvider, eventRecorderProvider, subscriptionStateProvider,
        liveStreamLoggerProvider).injectMembers(instance);
  }

  /**
   * Uses app.dialog.PresenterInjector, a different class from the imported app.presenters one.
   */
  @Override public void inject(EmailConfirmationFragment instance) {
    app.dialog.PresenterInjector.injectAccountRepository(instance, accountApiProvider.get());
  }

  @Override public void inject(UpdateAccountActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * The public entry for plain BaseActionBarFragment instances, setting the same fields as the
   * private helper.
   */
  @Override public void inject(BaseActionBarFragment instance) {
    injectBaseActionBarFragment(instance);
  }

  @Override public void inject(PrePayWallActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * Nothing is injected, so the call has no effect.
   */
  @Override public void inject(MenuAdapter instance) {
  }

  /**
   * Sets eight fields without injectBaseActionBarFragment. wallVmFactory is a new WallFactory each
   * time.
   */
  @Override public void inject(WallFragmentV2 instance) {
    instance.filtersDataSource = filterStoreProvider.get();
    instance.accountRepository = accountApiProvider.get();
    instance.androidBillingRepositoryFactory = billingRepositoryFactoryProvider.get();
    instance.deepLinkExecutor = deepLinkExecutorProvider.get();
    instance.postsV2Cache = postCacheProvider.get();
    instance.inviteTracker = inviteTrackerProvider.get();
    instance.wallVmFactory = wallFactoryProvider.get();
    instance.postOnWallNavigation = postOnWallNavigatorProvider.get();
  }

  @Override public void inject(MagicLinkEmailActivity instance) {
    injectMainNavActivity(instance);
  }

  /**
   * tracker receives the billing repository factory.
   */
  @Override public void inject(StickerPackDetailsDialog instance) {
    instance.tracker = billingRepositoryFactoryProvider.get();
  }

  /**
   * Collects the two modules. Each build() makes a separate component with its own DoubleCheck
   * singletons.
   */
  public static final class Builder {
    private AppModule appModule;
    private ApiModule apiModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException for null, so a null module fails here rather than
     * in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional: build() supplies a default when this was never called.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when appModule was never set. Calling
     * build() twice yields two components whose singletons are not shared.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // An unset ApiModule gets a new default, so callers only have to supply appModule.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DiscipleComponent(appModule, apiModule);
    }
  }
}
