/*
 * Builds the app's backend clients, repositories, JSON handling, fonts and PubNub access from
 * shared inputs. Most backend areas come in two layers: one method wraps a Retrofit-generated
 * interface in a remote adapter, and a paired method wraps that adapter in a repository. Every
 * Retrofit-taking method builds its service from the Retrofit passed in, except video, which gets
 * a copy whose HTTP client does not retry. PubNub clients are built through a factory lambda that
 * runs providePubNub on each call. Several post and comment objects receive lambdas that choose an
 * image version or publish a new-post event on InAppEventHub.
 */
package uk.co.valroro.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import app.account.AccountApi;
import app.account.NotificationHub;
import app.account.NotificationHubImpl;
import app.account3.AccountServiceImpl;
import app.activities.ActivityRepository;
import app.activities.ActivityRepositoryImpl;
import activities.ActivitiesRepository;
import activitiesremote.ActivitiesRetrofitService;
import analytics.AnalyticsService2;
import app.analytics2.RetrofitAnalyticsService;
import archive.ArchiveRepository;
import archive.ArchiveRepositoryImpl;
import app.archive2.RetrofitArchiveService;
import article.ArticleRepositoryImpl;
import app.articles.ArticleRepository;
import app.article2.ArticleRemoteService;
import subscription.SubscriptionService;
import billingclient.BillingClientProvider;
import app.subscription2.BillingServiceImpl;
import chat.ChatRepository;
import chat.ChatRepositoryImpl;
import app.chat3.ChatApi;
import app.chat3.PubNubClient;
import app.ui.resources.ServerConfig;
import chat.messaging.ChatServiceImpl;
import chat.messaging.PubNubMessagingService;
import chat.messaging.PubNubFactory;
import app.comments2.CommentsService;
import app.comments.CommentService;
import app.comment2.CommentsRepositoryV2Impl;
import app.comments3.CommentsRetrofitService;
import app.conversation2.ConversationRepositoryImpl;
import conversation.ConversationService;
import app.conversation3.RetrofitConversationService;
import app.events.EventsApi;
import app.events.remote.RetrofitEventsRepository;
import friendaccount.FriendAccountProvider;
import friendaccount.FriendAccountSource;
import app.friends6.FriendAccountService;
import app.friendaccount.FriendAccountRepository;
import friendrequests.FriendRequestManager;
import friendrequests.FriendRequestManagerImpl;
import app.friendrequests.FriendRequestApi;
import app.friends2.FriendRequestRepository;
import app.friends4.FriendsRepository;
import app.friends4.FriendsRepositoryImpl;
import friends.FriendsService;
import app.friends.FriendsAndFollowingsService;
import gcmremote.GcmRetrofitService;
import giphy.GiphyRepository;
import giphy.GiphyRepositoryImpl;
import app.giphy2.GiphySearchApi;
import app.giphy.GiphyRemoteSource;
import app.groups.GroupRepository;
import app.groups.GroupsRepoImpl;
import app.groups.remote.GroupsApi;
import groups.api.GroupsApiClient;
import haptics.HapticFeedback;
import haptics.HapticFeedbackImpl;
import app.hashtags.HashtagRepository;
import app.hashtags.HashtagRepositoryImpl;
import app.hashtags2.HashtagService;
import hashtag.HashtagServiceImpl;
import app.image.ImageDisplayer;
import app.inapp.events.InAppEvent;
import app.inapp.events.InAppEventHub;
import livestream2.LiveStreamApi;
import app.livestream.LiveStreamServiceImpl;
import app.prefs.PreferenceStore;
import app.logging.Logger2;
import app.upload2.S3MediaUploader;
import app.members.MembersApi;
import app.members.MembersApiImpl;
import members.api.GroupMembersApi;
import data.members.MembersRepositoryImpl;
import mentions.MentionsRepository;
import mentions.MentionsRepositoryImpl;
import search.SearchApi;
import app.mentions.RetrofitMentionsService;
import music3.MusicRepository;
import music3.MusicRepositoryImpl;
import music.MusicService2;
import cache.PostCache;
import app.feed.posts.PendingPostCache;
import app.feed.posts.PostFeedCache;
import app.feed.posts.PostFeedStore;
import app.feed.posts.PostRepository;
import app.feed.posts.PostRepository2;
import app.feed.posts.PostsRepositoryImpl;
import app.feed.posts.RealtimePostFeedCache;
import app.posts.PostsApi;
import app.posts2.RetrofitPostsService;
import rallavik.retrofit.RetrofitRallavikService;
import pubnub.PubNubKeyProvider;
import pubnub.PubNubKeyRepository;
import app.push.PushRegistrar;
import settings.SettingsManagerImpl;
import settings.SettingsManager;
import settings2.SettingsServiceImpl;
import app.startup2.StartupRepository;
import app.startup2.StartupRepositoryImpl;
import app.startup.StartupService;
import app.stickers2.StickerRepository;
import app.stickers2.StickerRepositoryImpl;
import app.stickers.StickerPackSource;
import app.stickers3.RetrofitStickersService;
import app.storage.ContextStorage;
import app.subscription.SubscriptionRepositoryImpl;
import app.subscription.SubscriptionState;
import app.upload.MediaUploader;
import app.upload3.MediaUploadService;
import app.video.VideoChainSourceImpl;
import app.video.VideoChainSource;
import app.videoservice.VideoAdService;
import app.video2.VideoRetrofitService;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import java.net.URI;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Retrofit;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit;
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit;
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit;
import uk.co.valroro.disciple.backend.service.article.ArticleServiceRetrofit;
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit;
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendaccount.FriendAccountServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit;
import uk.co.valroro.disciple.backend.service.giphy.GiphyServiceRetrofit;
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.livestream.LiveStreamServiceRetrofit;
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit;
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit;
import uk.co.valroro.disciple.backend.service.music.MusicServiceRetrofit;
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.rallavik.RallavikServiceRetrofit;
import uk.co.valroro.disciple.backend.service.pubnub.PubNubServiceRetrofit;
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit;
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit;
import uk.co.valroro.disciple.backend.service.subscription.BillingServiceRetrofit;
import uk.co.valroro.disciple.backend.service.upload.UploadServiceRetrofit;
import uk.co.valroro.disciple.backend.service.video.VideoServiceRetrofit;
import uk.co.valroro.disciple.core.deeplink.UnreadPostCounts;
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2;
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepositoryImpl;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepositoryImpl;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepositoryImpl2;
import uk.co.valroro.disciple.core.service.account.AccountService;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto;
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto;
import uk.co.valroro.disciple.core.service.gcm.GcmService;
import uk.co.valroro.disciple.core.service.messaging.dto.PubnubChannelNamesDto;
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemDto;
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto;
import uk.co.valroro.disciple.core.service.rallavik.RallavikService;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

public class ApiModule {

	/**
	 * Remote archive adapter over the generated interface; provideArchiveRepository takes this
	 * result as its archiveService.
	 */
	public uk.co.valroro.disciple.core.service.archive.ArchiveService provideArchiveApi(Retrofit authenticatedService2) {
		return new RetrofitArchiveService(ArchiveServiceRetrofit.Factory.create(authenticatedService2));
	}


	/**
	 * Wraps the archive adapter together with the Application, so the repository gets an
	 * application-wide context.
	 */
	public ArchiveRepository provideArchiveRepository(uk.co.valroro.disciple.core.service.archive.ArchiveService archiveService, Application application) {
		return new ArchiveRepositoryImpl(archiveService, application);
	}


	/**
	 * Remote analytics adapter that provideAnalyticsRepository consumes.
	 */
	public AnalyticsService2 provideAnalyticsApi(Retrofit authenticatedService2) {
		return new RetrofitAnalyticsService(AnalyticsServiceRetrofit.Factory.create(authenticatedService2));
	}


	/**
	 * Combines the analytics adapter with app configuration and the account API, so analytics
	 * calls can draw on the current app and account.
	 */
	public AnalyticsRepository provideAnalyticsRepository(AnalyticsService2 analyticsService, AppRepository appRepository, AccountApi accountApi) {
		return new AnalyticsRepositoryImpl(analyticsService, appRepository, accountApi);
	}


	/**
	 * Mentions repository built over the SearchApi from provideMentionsApi.
	 */
	public MentionsRepository provideMentionsRepository(SearchApi searchApi) {
		return new MentionsRepositoryImpl(searchApi);
	}


	/**
	 * The mentions endpoints are exposed as SearchApi, which is the type provideMentionsRepository
	 * asks for.
	 */
	public SearchApi provideMentionsApi(Retrofit authenticatedService2) {
		return new RetrofitMentionsService(MentionsServiceRetrofit.Creator.create(authenticatedService2));
	}


	/**
	 * Mutates the injected builder by adding three adapters and then creates Gson from it. Only
	 * JSON decoded through this Gson, or through the same builder later, gets the custom handling
	 * for configuration, music archive pages and unread post counts.
	 */
	public Gson provideGson(GsonBuilder gsonBuilder) {
		gsonBuilder.registerTypeAdapter(MusicArchiveItemsDto.class, new ArchiveItemsDtoInOut());
		gsonBuilder.registerTypeAdapter(UnreadPostCounts.class, new UnreadPostCounts.Companion.UnreadPostsCountsInOut());
		gsonBuilder.registerTypeAdapter(JsonConfigurationDto.class, new JsonConfigurationIN());
		return gsonBuilder.create();
	}


	/**
	 * Reads the app configuration with underscore field naming and applies two key-specific rules
	 * on top of the plain decode.
	 */
	public static class JsonConfigurationIN implements JsonDeserializer<JsonConfigurationDto> {
		@Override
		public JsonConfigurationDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Decodes with a fresh Gson instead of the context, so this adapter is not re-entered
			// for JsonConfigurationDto. Fields map from snake_case keys, so a field
			// registrationEnabled reads the key registration_enabled.
			final JsonConfigurationDto dto = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
				.fromJson(json.getAsJsonObject(), JsonConfigurationDto.class);
			final JsonObject jsonObject = json.getAsJsonObject();
			if (jsonObject != null) {
				// An absent registration_enabled key means registration is allowed: {} yields
				// true, while an explicit value from the JSON is kept as decoded.
				if (jsonObject.get("registration_enabled") == null) {
					dto.setRegistrationEnabled(true);
				}
				// This key is camelCase, which the underscore policy would look up as
				// free_application, so it is copied by hand. When the key is absent, the value
				// from the plain decode is kept.
				JsonElement freeApplication = jsonObject.get("freeApplication");
				if (freeApplication != null) {
					dto.setFreeApplication(freeApplication.getAsBoolean());
				}
			}
			return dto;
		}
	}


	/**
	 * Decodes one page of a music archive listing: the item list and its pagination metadata.
	 */
	public static class ArchiveItemsDtoInOut implements JsonDeserializer<MusicArchiveItemsDto>, JsonSerializer<MusicArchiveItemsDto> {
		@Override
		public MusicArchiveItemsDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			final JsonObject jsonObject = json.getAsJsonObject();
			List<MusicArchiveItemDto> itemsDto = new ArrayList<>();

			JsonArray jsonElement = null;

			// Keys are tried in the order folders, files, albums, and only the first present one
			// is read. For example, {folders:[a], files:[b]} yields only a. With none of them
			// present the item list stays empty, not null.
			if (jsonObject.get("folders") != null) {
				jsonElement = jsonObject.getAsJsonArray("folders");
			} else if (jsonObject.get("files") != null) {
				jsonElement = jsonObject.getAsJsonArray("files");
			} else if (jsonObject.get("albums") != null) {
				jsonElement = jsonObject.getAsJsonArray("albums");
			}

			if (jsonElement != null) {
				Iterator<JsonElement> itemsElement = jsonElement.iterator();
				while (itemsElement.hasNext()) {
					// Each element is decoded through the context, so any adapter registered for
					// MusicArchiveItemDto applies to it.
					MusicArchiveItemDto item = context.deserialize(itemsElement.next(), MusicArchiveItemDto.class);
					itemsDto.add(item);
				}
			}

			// meta is decoded separately from the items, whichever item key was found.
			MetaPaginationDto metaDto = context.deserialize(jsonObject.getAsJsonObject("meta"), MetaPaginationDto.class);
			return new MusicArchiveItemsDto(itemsDto, metaDto);
		}

		@Override
		public JsonElement serialize(MusicArchiveItemsDto src, Type typeOfSrc, JsonSerializationContext context) { return null; }
	}


	/**
	 * Loads the font file whose asset path is held in a string resource; each call creates a new
	 * Typeface.
	 */
	public Typeface provideRegularTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
	}


	/**
	 * Reads the same bold font resource as provideBoldTypeface.
	 */
	public Typeface provideBoldTypefaceForHeadings(Context context) {
		return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
	}


	public Typeface provideBoldTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
	}


	/**
	 * Live stream API adapter over the generated interface.
	 */
	public LiveStreamApi provideLiveStreamApi(final Retrofit retrofit) {
		final LiveStreamApi liveStreamService = new LiveStreamServiceImpl(LiveStreamServiceRetrofit.Factory.create(retrofit));
		return liveStreamService;
	}


	/**
	 * Account service adapter over the generated account interface.
	 */
	public uk.co.valroro.disciple.core.service.account.AccountService provideAccountService(final Retrofit retrofit) {
		return new AccountServiceImpl(AccountServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Builds the notification hub over the PubNub client and Gson. The constructor takes
	 * appRepository before startupRepository, the reverse of this method's parameter order.
	 */
	public NotificationHub provideUserCache(PubNubClient pubNubClient, Gson gson, StartupRepository startupRepository, AppRepository appRepository) {
		return new NotificationHubImpl(pubNubClient, gson, appRepository, startupRepository);
	}


	/**
	 * Adapts the GroupMembersApi from provideMembersApi to the MembersApi type.
	 */
	public MembersApi provideMembersRepository(GroupMembersApi membersApi) {
		return new MembersApiImpl(membersApi);
	}


	/**
	 * Haptic feedback bound to the application context.
	 */
	public HapticFeedback provideLocalStore(Context appContext) {
		return new HapticFeedbackImpl(appContext);
	}


	/**
	 * Builds a new PubNub client on every call. The subscribe key comes from the app configuration
	 * and the publish key from the key provider, and either falls back to an empty string when
	 * missing; with no subscribe key yet (no configuration) there is no client, and the next call builds it.
	 */
	public static PubNub providePubNub(
		AppRepository appRepository,
		PubNubKeyProvider pubNubKeyProvider) {
		// appPubNub().getPubnub() yields the channel DTO; before any configuration arrives it may
		// be null.
		final PubnubChannelNamesDto messagingPubnub = appRepository.appPubNub().getPubnub();
		String SUBSCRIBER_KEY = messagingPubnub != null ? messagingPubnub.getSubscribeKey() : "";
		String PUBLISHER_KEY = pubNubKeyProvider.publishKey() != null ? pubNubKeyProvider.publishKey() : "";

		// Only whether a key is present is logged, not the key itself
		Logger2.INSTANCE.warn("AppModule", "MessagingPubnub SUBSCRIBER KEY present: " + (SUBSCRIBER_KEY != null && !SUBSCRIBER_KEY.isEmpty()));
		Logger2.INSTANCE.warn("AppModule", "MessagingPubnub PUBLISHER  KEY present: " + !PUBLISHER_KEY.isEmpty());
		if (SUBSCRIBER_KEY == null || SUBSCRIBER_KEY.isEmpty()) return null;
		// PubNub counts the presence timeout in seconds: after 20 seconds without a heartbeat, the
		// server treats the client as gone.
		final PNConfiguration config = new PNConfiguration()
			.setSubscribeKey(SUBSCRIBER_KEY)
			.setPublishKey(PUBLISHER_KEY)
			.setPresenceTimeout(20);
		if (!ServerConfig.PUBNUB_ENDPOINT_OVERRIDE.isEmpty()) {
			final URI endpoint = URI.create(ServerConfig.PUBNUB_ENDPOINT_OVERRIDE);
			config.setOrigin(endpoint.getAuthority()).setSecure("https".equals(endpoint.getScheme()));
		}
		return new PubNub(config);
	}


	/**
	 * Remote comments adapter; provideCardPresenter consumes it as commentService.
	 */
	public CommentService provideCommentsApi(Retrofit retrofit) {
		return new CommentsRetrofitService(CommentsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Events API adapter over the generated events interface.
	 */
	public EventsApi provideEventsApi(Retrofit retrofit) {
		return new RetrofitEventsRepository(EventsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Creates the hub that the post, comment and settings objects and the new-post callback below
	 * share for in-app events.
	 */
	public InAppEventHub provideInAppEventHub() {
		return new InAppEventHub();
	}


	/**
	 * Remote friend-request adapter that provideFriendRequestsRepository wraps.
	 */
	public FriendRequestApi provideFriendRequestsApi(Retrofit retrofit) {
		return new FriendRequestRepository(FriendRequestsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Manager over the friend-request adapter.
	 */
	public FriendRequestManager provideFriendRequestsRepository(FriendRequestApi friendRequestService) {
		return new FriendRequestManagerImpl(friendRequestService);
	}


	/**
	 * Remote friend-account adapter, exposed as FriendAccountService.
	 */
	public FriendAccountService provideFriendAccountApi(Retrofit retrofit) {
		return new FriendAccountRepository(FriendAccountServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Exposes the friend-account adapter through the FriendAccountSource interface.
	 */
	public FriendAccountSource provideFriendAccountMapper(FriendAccountService friendAccountService) {
		return new FriendAccountProvider(friendAccountService);
	}


	/**
	 * Remote GIF search adapter that provideGiphyRepository wraps.
	 */
	public GiphySearchApi provideGiphyApi(Retrofit retrofit) {
		return new GiphyRemoteSource(GiphyServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Repository over the GIF search adapter.
	 */
	public GiphyRepository provideGiphyRepository(GiphySearchApi giphyService) {
		return new GiphyRepositoryImpl(giphyService);
	}


	/**
	 * Remote sticker-pack adapter; its factory class is StickersServiceRetrofitFactory rather than
	 * Factory.
	 */
	public StickerPackSource provideStickersApi(Retrofit retrofit) {
		return new RetrofitStickersService(StickersServiceRetrofit.StickersServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Repository over the sticker-pack source.
	 */
	public StickerRepository provideStickersRepository(StickerPackSource stickerPackSource) {
		return new StickerRepositoryImpl(stickerPackSource);
	}


	/**
	 * Remote posts adapter. provideTimelinePresenter and provideFeedPresenter both take it as
	 * postsApi.
	 */
	public PostsApi providePostsApi(Retrofit retrofit) {
		return new RetrofitPostsService(PostsServiceRetrofit.Creator.create(retrofit));
	}


	/**
	 * Builds the PostFeedCache from the PubNub client and app configuration;
	 * provideTimelinePresenter receives it.
	 */
	public PostFeedCache provideMessagingService(PubNubClient pubNubClient, AppRepository environmentSetup) {
		return new RealtimePostFeedCache(pubNubClient, environmentSetup);
	}


	/**
	 * The lambda adapts PendingPostCache's two-argument callback to trackEvent, so each reported
	 * post id and group URL is published as InAppEvent.NewPost on the hub. The lambda returns null
	 * where a Kotlin Unit is expected.
	 */
	public PostFeedStore provideMessagingMapper(InAppEventHub eventBus, PubNubClient pubNubClient, AppRepository appRepository) {
		return new PendingPostCache(pubNubClient, appRepository, (postId, createdGroupUrl) -> {
			trackEvent(eventBus, postId, createdGroupUrl);
			return null;
		});
	}


	/**
	 * Wraps the remote startup service from provideStartupApi.
	 */
	public StartupRepository provideUserPreferences(StartupService userPreferences) {
		return new StartupRepositoryImpl(userPreferences);
	}


	/**
	 * This is startup.StartupRepositoryImpl, a different class from the imported app.startup2 one
	 * used just above.
	 */
	public StartupService provideStartupApi(Retrofit retrofit) {
		return new startup.StartupRepositoryImpl(StartupServiceRetrofit.StartupServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Needs the concrete DiscipleApplication rather than a plain Application, along with the
	 * push-token repository.
	 */
	public PushRegistrar provideNotificationHandler(DiscipleApplication application, GcmRepository gcmStore) {
		return new PushRegistrar(application, gcmStore);
	}


	/**
	 * BillingClientProvider.getClient() is called while this service is built, so the service
	 * holds the client returned at that moment.
	 */
	public SubscriptionService provideBillingApi(Retrofit retrofit) {
		return new BillingServiceImpl(BillingClientProvider.getClient(), BillingServiceRetrofit.BillingServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Repository over the hashtag service from provideHashtagsApi.
	 */
	public HashtagRepository provideHashtagsRepository(HashtagService hashtagService) {
		return new HashtagRepositoryImpl(hashtagService);
	}


	/**
	 * Hashtag service over the generated hashtag interface.
	 */
	public HashtagService provideHashtagsApi(Retrofit retrofit) {
		return new HashtagServiceImpl(HashtagsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Push-token service over the generated GCM interface; provideGcmRepository consumes it.
	 */
	public GcmService provideGcmService(Retrofit retrofit) {
		return new GcmRetrofitService(GcmServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Push-token repository that provideNotificationHandler passes to PushRegistrar.
	 */
	public GcmRepository provideGcmRepository(GcmService gcmService) {
		return new GcmRepositoryImpl(gcmService);
	}


	/**
	 * Two ConversationService types share a name: this returns the app.conversation2 one, built
	 * over the imported remote one from provideConversationApi.
	 */
	public app.conversation2.ConversationService provideConversationMapper(ConversationService conversationService) {
		return new ConversationRepositoryImpl(conversationService);
	}


	/**
	 * Remote conversation adapter over the generated interface.
	 */
	public ConversationService provideConversationApi(Retrofit retrofit) {
		return new RetrofitConversationService(ConversationServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Groups API client that provideGroupsRepository wraps.
	 */
	public GroupsApi provideGroupsApi(Retrofit retrofit) {
		return new GroupsApiClient(GroupsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Repository over the groups API client.
	 */
	public GroupRepository provideGroupsRepository(GroupsApi groupsApi) {
		return new GroupsRepoImpl(groupsApi);
	}


	/**
	 * Chat API adapter that provideMessagingRepository takes as chatService.
	 */
	public ChatApi provideChatApi(Retrofit retrofit) {
		return new ChatServiceImpl(ChatServiceRetrofit.Creator.create(retrofit));
	}


	/**
	 * The app.posts2.MediaUploader parameter (from provideMediaStore) is a different type from the
	 * returned MediaUploader; the store comes first in the constructor, then the upload endpoints.
	 */
	public MediaUploader provideUploadRepository(Retrofit retrofit, app.posts2.MediaUploader mediaStore) {
		return new MediaUploadService(mediaStore, UploadServiceRetrofit.UploadServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Context-bound media store that provideUploadRepository uses.
	 */
	public app.posts2.MediaUploader provideMediaStore(Context context) {
		return new S3MediaUploader(context);
	}


	/**
	 * Video chain source over the VideoAdService built by provideVideoApi.
	 */
	public VideoChainSource provideVideoRepository(VideoAdService videosApi) {
		return new VideoChainSourceImpl(videosApi);
	}


	/**
	 * Preference store backed by the application context.
	 */
	public PreferenceStore provideLocationProvider(Context appContext) {
		return new ContextStorage(appContext);
	}


	public PubNubFactory provideSocialSessionProvider(AppRepository appRepository, PubNubKeyProvider pubNubKeyProvider) {
		// Returns a lambda rather than a client, so no PubNub is built while this provider runs.
		// Each invocation calls providePubNub with the captured repository and key provider.
		return () -> providePubNub(appRepository, pubNubKeyProvider);
	}


	/**
	 * Remote article adapter, typed as app.articles.ArticleRepository; provideArticleRepository
	 * wraps it.
	 */
	public ArticleRepository provideArticleApi(Retrofit retrofit) {
		return new ArticleRemoteService(ArticleServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * The returned article.ArticleRepository is a different interface from the app.articles one it
	 * takes.
	 */
	public article.ArticleRepository provideArticleRepository(ArticleRepository articleRepository) {
		return new ArticleRepositoryImpl(articleRepository);
	}


	public PubNubClient provideChatRepository(
		Context context,
		PubNubFactory pubNubProvider,
		Gson gson) {
		// PubNubMessagingService is given the factory, not a ready client, plus Gson for payloads.
		return new PubNubMessagingService(context, gson, pubNubProvider);
	}


	/**
	 * Wires the chat repository from account, configuration, the PubNub client, the chat API,
	 * subscription state, live streams and Gson; arguments pass in the same order they are
	 * declared.
	 */
	public ChatRepository provideMessagingRepository(AccountApi accountApi, AppRepository appRepository,
													 PubNubClient chatServiceAccess, ChatApi chatService,
													 SubscriptionState subscriptionState, LiveStreamRepository2 liveStreamRepository, Gson gson) {
		return new ChatRepositoryImpl(accountApi, appRepository, chatServiceAccess, chatService, subscriptionState, liveStreamRepository, gson);
	}


	/**
	 * Remote music adapter; the fully qualified app.music.data class differs from the music3
	 * MusicRepositoryImpl used below.
	 */
	public MusicService2 provideMusicApi(Retrofit retrofit) {
		return new app.music.data.MusicRepositoryImpl(MusicServiceRetrofit.Creator.create(retrofit));
	}


	/**
	 * Music repository over the remote music adapter.
	 */
	public MusicRepository provideMusicRepository(MusicService2 musicService) {
		return new MusicRepositoryImpl(musicService);
	}


	/**
	 * Settings service built from the context and the generated settings interface.
	 */
	public SettingsService provideSettingsService(Context appContext, Retrofit retrofit) {
		return new SettingsServiceImpl(appContext, SettingsServiceRetrofit.SettingsServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * The settings manager gets the event hub along with the settings service, so settings changes
	 * can be sent as in-app events.
	 */
	public SettingsManager provideSettingsRepository(InAppEventHub eventBus, SettingsService settingsService) {
		return new SettingsManagerImpl(eventBus, settingsService);
	}


	/**
	 * Remote activities adapter, typed as ActivitiesRepository, that provideNotificationChannels
	 * wraps.
	 */
	public ActivitiesRepository provideActivitiesApi(Retrofit retrofit) {
		return new ActivitiesRetrofitService(ActivitiesServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Activity repository over the Application and the activities adapter.
	 */
	public ActivityRepository provideNotificationChannels(Application context, ActivitiesRepository activitiesService) {
		return new ActivityRepositoryImpl(context, activitiesService);
	}


	/**
	 * The lambda captures appContext and forwards to selectImageVersion, so the comments
	 * repository can pick an image version from just the versions and a ratio.
	 */
	public CommentsService provideCardPresenter(Context appContext, InAppEventHub inAppEventHub, CommentService commentService,
												PostRepository2 postRepository, PostCache postCache, Typeface regularTypeface, MediaUploader mediaUploader) {
		return new CommentsRepositoryV2Impl(
			inAppEventHub,
			commentService,
			regularTypeface,
			mediaUploader,
			postRepository,
			postCache,
			(imageVersions2, ratio) -> selectImageVersion(appContext, imageVersions2, ratio));
	}


	/**
	 * Subscription state computed from app configuration, the account API and startup data.
	 */
	public SubscriptionState provideCommentsRepository(AppRepository appRepository, AccountApi accountApi, StartupRepository startupRepository) {
		return new SubscriptionRepositoryImpl(appRepository, accountApi, startupRepository);
	}


	/**
	 * Members adapter over the generated interface; provideMembersRepository adapts it to
	 * MembersApi.
	 */
	public GroupMembersApi provideMembersApi(Retrofit retrofit) {
		return new MembersRepositoryImpl(MembersServiceRetrofit.Creator.create(retrofit));
	}


	public VideoAdService provideVideoApi(Retrofit retrofit, OkHttpClient client) {
		// Video requests use a client that does not retry failed connections
		OkHttpClient videoClient = client.newBuilder().retryOnConnectionFailure(false).build();
		// Retrofit.newBuilder copies the shared instance's settings and swaps only the HTTP
		// client, so the shared Retrofit and every other service keep the original client.
		final VideoAdService videosService = new VideoRetrofitService(VideoServiceRetrofit.VideoServiceRetrofitFactory.create(retrofit.newBuilder().client(videoClient).build()));
		return videosService;
	}


	/**
	 * Friends-and-followings adapter that provideFriendsRepository wraps.
	 */
	public FriendsService provideFriendsAndFollowingsApi(Retrofit retrofit) {
		return new FriendsAndFollowingsService(FriendsAndFollowingsServiceRetrofit.Factory.create(retrofit));
	}


	/**
	 * Friends repository over that adapter.
	 */
	public FriendsRepository provideFriendsRepository(FriendsService friendsApi) {
		return new FriendsRepositoryImpl(friendsApi);
	}


	/**
	 * Builds the post repository from the remote posts adapter, font, uploader, PostRepository2,
	 * both feed cache and feed store, and the hub. Context is not passed directly; it is captured
	 * in the selectCardImageVersion lambda.
	 */
	public app.feed.posts.PostsApi provideTimelinePresenter(PostsApi postsApi,
													Context context,
													Typeface regularTypeface, MediaUploader uploadRepository,
													PostRepository2 postRepository,
													PostFeedCache postFeedCache,
													PostFeedStore postFeedStore,
													InAppEventHub inAppEventHub) {
		return new PostsRepositoryImpl(postsApi,
			regularTypeface,
			uploadRepository,
			postRepository,
			postFeedCache,
			postFeedStore,
			(imageVersions2, ratio) -> selectCardImageVersion(context, imageVersions2, ratio),
			inAppEventHub);
	}


	/**
	 * Creates a new PostCache on each call; provideCardPresenter and provideFeedPresenter each
	 * take a PostCache.
	 */
	public PostCache providePostCache() {
		return new PostCache();
	}


	/**
	 * Builds the PostRepository2 that both provideCardPresenter and provideTimelinePresenter take.
	 * Its image choice goes through selectThumbnailImageVersion with the captured context.
	 */
	public PostRepository2 provideFeedPresenter(
		Context context,
		PostsApi postsApi,
		Typeface regularTypeface,
		MediaUploader mediaUploader,
		PostCache postCache,
		PostFeedStore postFeedStore,
		InAppEventHub inAppEventHub) {
		return new PostRepository(
			postsApi,
			postCache,
			(imageVersions2, ratio) -> selectThumbnailImageVersion(context, imageVersions2, ratio),
			inAppEventHub,
			postFeedStore);
	}


	/**
	 * Service over the generated rallavik interface, consumed by providePreviewCardRepository.
	 */
	public RallavikService provideRallavikService(Retrofit retrofit) {
		return new RetrofitRallavikService(RallavikServiceRetrofit.RallavikServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Preview-card repository over Gson, app configuration, the PubNub client and the rallavik
	 * service.
	 */
	public PreviewCardRepository2 providePreviewCardRepository(Gson gson, AppRepository appRepository,
															   PubNubClient chatServiceAccess,
															   RallavikService service) {
		return new PreviewCardRepositoryImpl2(gson, appRepository, chatServiceAccess, service);
	}


	/**
	 * Wraps the pubnub3 provider from providePubNubApi into the PubNubKeyProvider whose
	 * publishKey() providePubNub reads.
	 */
	public PubNubKeyProvider provideReactionsRepository(pubnub3.PubNubKeyProvider pubNubKeyService) {
		return new PubNubKeyRepository(pubNubKeyService);
	}


	/**
	 * Remote key adapter: pubnub2.PubNubKeyRepository returned as pubnub3.PubNubKeyProvider,
	 * distinct from the imported pubnub classes.
	 */
	public pubnub3.PubNubKeyProvider providePubNubApi(Retrofit retrofit) {
		return new pubnub2.PubNubKeyRepository(PubNubServiceRetrofit.PubNubServiceRetrofitFactory.create(retrofit));
	}


	/**
	 * Publishes one NewPost event per call; the Unit return type lets it stand as the body of a
	 * Kotlin function-type callback.
	 */
	public static Unit trackEvent(InAppEventHub eventBus, String postId, String createdGroupUrl) {
		eventBus.publish(new InAppEvent.NewPost(postId, createdGroupUrl));
		return null;
	}


	/**
	 * All three selectors forward the same arguments to ImageDisplayer.selectVersion; they differ
	 * only in which provider's lambda calls them.
	 */
	public static ImageVersion2 selectImageVersion(Context context, ImageVersions2 imageVersions2, Float ratio) {
		return ImageDisplayer.INSTANCE.selectVersion(context, imageVersions2, ratio);
	}


	public static ImageVersion2 selectCardImageVersion(Context context, ImageVersions2 imageVersions2, Float ratio) {
		return ImageDisplayer.INSTANCE.selectVersion(context, imageVersions2, ratio);
	}


	public static ImageVersion2 selectThumbnailImageVersion(Context appContext, ImageVersions2 imageVersions2, Float ratio) {
		return ImageDisplayer.INSTANCE.selectVersion(appContext, imageVersions2, ratio);
	}


	/**
	 * Reads the application id from the Application through DiscipleApplication's companion.
	 */
	public String provideApplicationId(Application appContext) {
		return DiscipleApplication.Companion.getAppIdFrom(appContext);
	}
}
