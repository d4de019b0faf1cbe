/*
 * Holds the DiscipleApplication and builds app-wide objects from it and from passed-in
 * collaborators, for the factories in this package to call. Most provide methods build a new
 * object on each call. provideApplication, provideContext and provideAppInstance return the stored
 * application, and provideResources returns its resources. Construction has a side effect: it
 * configures and starts AppsFlyer tracking at once, so creating a second AppModule would run that
 * setup again. Several providers read resources from the application, including the raw
 * configuration file and the AppsFlyer key string.
 */
package app.di.factories;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import app.account.AccountApi;
import app.account.NotificationHub;

import app.analytics.AnalyticsEventTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTrackerTarget;
import app.analytics.AudioTracker;
import app.analytics.EventRecorder;
import app.analytics.InviteTracker;

import app.chat3.PubNubClient;

import app.config.ConfigurationRepository;

import app.groups.GroupRepository;

import livestream2.LiveStreamApi;

import app.logging.Logger2;
import app.logging.LiveStreamLogger;

import app.mediapicker.ImageLoader;
import app.mediapicker.ResourceFormatter;
import app.mediapicker.ShareHelper;

import app.player.RemoteControlManager;

import app.posts.PostsApi;

import app.prefs.PreferenceStore;

import app.startup2.StartupRepository;

import app.video3.ProxyVideoCache;

import billing.BillingRepositoryFactory;
import billing.DefaultActivityComponentProvider;

import livestream.LiveStreamAdapter;

import video.VideoSource;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import streaming.LiveStreamAdapterImpl;

import selsatia.logging.SelsatiaLogger;

import java.io.InputStream;
import java.util.Map;

import members.api.GroupMembersApi;

import music3.MusicRepository;

import playback.PlaybackController;

import premium.PayWallComponent;
import premium.TrialPolicyImpl;

import retrofit2.Retrofit;

import subscription.SubscriptionService;

import app.subscription.SubscriptionState;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.application.FacebookEventLogger;
import uk.co.valroro.dadaf.R;
import uk.co.valroro.disciple.backend.service.config.ConfigurationServiceRetrofit;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepositoryImpl2;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.disciple.core.service.config.dto.VersionDto;

public class AppModule {

    /**
     * The single application instance behind every accessor. It is also the Context handed to
     * AppsFlyer, VideoSource and ResourceFormatter.
     */
    public final DiscipleApplication application;

    public AppModule(final DiscipleApplication application)
    {
        this.application = application;
        // AppsFlyer setup happens inside the constructor, so it runs as soon as the module is
        // created, before any provider method is called.
        initAppsFlyer(application);
    }

    /**
     * Static so the lambda in provideConfigRepository can open the bundled raw configuration
     * lazily. Each call returns a new stream from openRawResource, and closing it is left to the
     * caller.
     */
    public static InputStream openConfigurationStream(final Context context)
    {
        return context.getResources().openRawResource(R.raw.configuration);
    }

    /**
     * Wraps the account source in a new SelsatiaLogger, exposed through the LiveStreamLogger type;
     * NetworkMonitorFactory reaches this method.
     */
    public LiveStreamLogger provideNetworkClient(final AccountApi source) {
        return new SelsatiaLogger(source);
    }

    /**
     * Builds a new PlaybackController over the repository on each call; ObserverFactory reaches
     * this method.
     */
    public PlaybackController provideWebSocketClient(final MusicRepository repository) {
        return new PlaybackController(repository);
    }

    /**
     * Registers a conversion listener, initialises the AppsFlyer SDK with the key read from string
     * resources, then starts tracking for the application.
     */
    public final void initAppsFlyer(DiscipleApplication application) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };

        String appsFlyerKey = application.getResources().getString(R.string.appsflyer_key);
        // init registers the key and listener on the shared AppsFlyerLib singleton before
        // startTracking begins reporting.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    /**
     * Returns a new ExceptionWrapper on every call without using any module state.
     */
    public ExceptionWrapper provideNavigator()
    {
        return new ExceptionWrapper();
    }

    public Application provideApplication()
    {
        return application;
    }

    /**
     * Wraps the repository in a LiveStreamAdapterImpl.
     */
    public LiveStreamAdapter provideLiveStreamAdapter(final LiveStreamRepository2 liveStreamRepository2) {
        return new LiveStreamAdapterImpl(liveStreamRepository2);
    }

    /**
     * Looks up AudioManager once and returns an adapter that forwards each RemoteControlManager
     * call unchanged to it. The captured manager lives as long as the adapter.
     */
    public RemoteControlManager provideAudioRemoteControl(final Application application) {
        // The lookup uses the passed application, not the field. The cast relies on AUDIO_SERVICE
        // yielding an AudioManager.
        final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        return new RemoteControlManager(){
            @Override public int requestAudioFocus(final AudioManager.OnAudioFocusChangeListener l, final int streamType, final int durationHint) {
                // Returns AudioManager's focus result code as is, for example
                // AUDIOFOCUS_REQUEST_GRANTED.
                return audioManager.requestAudioFocus(l, streamType, durationHint);
            }
            @Override public void abandonAudioFocus(final AudioManager.OnAudioFocusChangeListener l) {
                audioManager.abandonAudioFocus(l);
            }
            @Override public void registerMediaButtonReceiver(final ComponentName eventReceiver) {
                audioManager.registerMediaButtonEventReceiver(eventReceiver);
            }
            @Override public void registerRemoteControl(final RemoteControlClient remoteControlClient) {
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            @Override public void unregisterRemoteControl(final RemoteControlClient remoteControlClient) {
                audioManager.unregisterRemoteControlClient(remoteControlClient);
            }
        };
    }

    /**
     * Builds the config2 implementation with two sources: a supplier that opens the raw
     * configuration file only when invoked, and a remote service created from the given Retrofit.
     */
    public ConfigurationRepository provideConfigRepository(final Context context, final Gson gson,
            final Retrofit retrofit) {
        return new app.config2.ConfigurationRepository(context, gson,
                () -> openConfigurationStream(context),
                ConfigurationServiceRetrofit.Factory.createService(retrofit));
    }

    public Context provideContext()
    {
        return application;
    }

    public DiscipleApplication provideAppInstance() {
        return application;
    }

    /**
     * Returns a TrialPolicyImpl backed by the configuration repository, typed as PayWallComponent.
     */
    public PayWallComponent provideCookieStore(final ConfigurationRepository repository) {
        return new TrialPolicyImpl(repository);
    }

    /**
     * Combines the analytics tracker, event recorder and repository into one
     * AnalyticsEventTracker.
     */
    public AnalyticsEventTracker provideTrackerPresenter(final AnalyticsTracker tracker, final EventRecorder recorder, final AnalyticsRepository repository) {
        return new AnalyticsEventTracker(tracker, recorder, repository);
    }

    public Resources provideResources() {
        return application.getResources();
    }

    public ShareHelper provideStringResolver() {
        return new ShareHelper();
    }

    /**
     * Formatter bound to the application's Resources at creation time.
     */
    public ResourceFormatter provideDateFormatter() {
        return new ResourceFormatter(application.getResources());
    }

    public EventRecorder provideEventRecorder() {
        return new EventRecorder();
    }

    public ImageLoader provideImageLoader() {
        return new ImageLoader();
    }

    /**
     * Returns a tracker that logs each event at warn level and then forwards it to AppsFlyer.
     * Counter increments are only logged.
     */
    public AnalyticsTracker provideAppsFlyerTracker() {
        return new AnalyticsTracker() {
            @Override
            public void trackEvent(String event, Map<String, Object> params) {
                // params.toString() is evaluated before forwarding, so a null params map throws
                // here and the event never reaches AppsFlyer.
                Logger2.INSTANCE.warn(event, params.toString());

                AppsFlyerLib.getInstance().trackEvent(application, event, params);
            }

            @Override
            public void incrementCounter(String field, int number) {
                // Counter updates stop at this log call and are not sent anywhere else.
                Logger2.INSTANCE.warn(field, Integer.toString(number));
            }


        };
    }

    /**
     * Wraps the video source in a ProxyVideoCache.
     */
    public VideoCache provideVideoCache(final VideoSource videoSource) {
        return new ProxyVideoCache(videoSource);
    }

    public VideoSource provideVideoSource() {
        // Each call builds a separate VideoSource bound to the application.
        return new VideoSource(application);
    }

    /**
     * Passes the subscription service, app repository, analytics target, event logger, startup
     * repository and subscription state, in that same order, to a new
     * DefaultActivityComponentProvider.
     */
    public BillingRepositoryFactory provideNotificationHandler(final SubscriptionService subscriptionService,
            final AppRepository appRepository,
            final AnalyticsTrackerTarget analyticsTrackerTarget,
            final FacebookEventLogger appsFlyerEventLogger,
            final StartupRepository startupRepository,
            final SubscriptionState subscriptionState) {
        return new DefaultActivityComponentProvider(subscriptionService, appRepository,
                analyticsTrackerTarget, appsFlyerEventLogger, startupRepository,
                subscriptionState);
    }

    public AppRepository provideAppRepository(final Context context, final ConfigurationRepository configurationService,
            final PreferenceStore localDataStorage) {
        // Parses a fixed version string on every call and pairs it with the configuration
        // repository and preference store.
        return new AppRepositoryImpl(VersionDto.parse("3.52"),
                configurationService, localDataStorage);
    }

    public DeepLinkExecutor provideDeepLinkExecutor(final PostsApi feedPresenter,
            final GroupMembersApi profilePresenter,
            final NotificationHub accountNotificationsRepository,
            final AnalyticsRepository analyticsRepository) {
        // The last constructor argument is a fixed integer passed as its decimal string.
        return new DeepLinkExecutor(feedPresenter, profilePresenter, accountNotificationsRepository,
                analyticsRepository, Integer.toString(23040));
    }

    /**
     * Builds an AudioTracker for the given application, exposed as InviteTracker;
     * ActivityTrackerFactory reaches this method.
     */
    public InviteTracker provideAudioTracker(final Application application) {
        return new AudioTracker(application);
    }

    public LiveStreamRepository2 provideLiveStreamRepository(final LiveStreamApi liveStreamApi,
            final GroupRepository groupRepository,
            final PubNubClient pubNubClient, final ConfigurationRepository configurationRepository,
            final AppRepository accountRepository) {
        // Constructor order differs from this method's parameter order: the account repository
        // moves to second place and the group repository to last. Any reordering here has to
        // follow LiveStreamRepositoryImpl2's signature, not this method's.
        return new LiveStreamRepositoryImpl2(liveStreamApi, accountRepository,
                configurationRepository, pubNubClient, groupRepository);
    }

}
