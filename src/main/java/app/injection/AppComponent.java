/*
 * Declares one overloaded inject method per target type, covering the activities, fragments,
 * dialogs, adapters, view holders, services and helpers whose instances can be handed to an
 * implementation of this interface. Each method returns nothing and acts only on the object passed
 * in. Java picks the overload from the argument's compile-time type. So a type can be passed only
 * if it, or one of its supertypes, has a method here. The interface holds no state, and the order
 * of the declarations has no effect.
 */
package app.injection;

import uk.co.valroro.analytics.AnalyticsEventsFacade;
import app.comments.widget.StickerPackDetailsDialog;
import app.dialog.BandwidthTestDialog;
import app.dialog.BuyArchiveDialogFragment;
import app.dialog.EmailConfirmationFragment;
import app.dialog.PostSettingsDialog;
import app.dialog.UpgradeDialogFragment;
import app.feed.immersive.VerticalPostContentAdapter;
import app.feed.immersive.VerticalPostPagerAdapter;
import app.friends7.FriendsListFragment;
import app.injection3.SubscriptionDialog;
import app.list.MenuAdapter;
import app.mediapicker.DeepLinkHandler;
import app.mediapicker.DefaultNavigationHandler;
import app.mentions.ui.FriendSearchFragment;
import app.mentions.ui.HashtagSearchFragment;
import app.presenters.AvatarPicker;
import app.posts.video.VideoPlayerFragment;
import app.util.ActivityChecks;
import app.redirect.ProxyUrlBuilder;
import app.screens.BaseActivity;
import app.ui.BaseActionBarFragment;
import app.ui.SearchFragment2;
import app.username.ChangeUsernameDialogFragment;
import addcomment.AddCommentFragment;
import notifications.ChangeEmailDialogFragment;
import com.google.android.gms.common.api.internal.GoogleApiManager;

import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MagicLinkCodeActivity;
import uk.co.valroro.activity.MagicLinkEmailActivity;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.MainNavActivity;
import uk.co.valroro.activity.PasswordresetActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.analytics.AnalyticsService;
import uk.co.valroro.api.MessageServiceInstantiate;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.application.FacebookEventLogger;
import uk.co.valroro.domain.account.EditAccountActivity;
import uk.co.valroro.domain.account.UpdateAccountActivity;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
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

/**
 * A literal null passed to inject matches every overload and is rejected at compile time as
 * ambiguous; casting it to one target type selects that type's method.
 */
public interface AppComponent {
    /**
     * Every implementing class has to define all of these methods, so adding a target type here
     * means the implementation must handle it as well.
     */
    void inject(MusicTrackFragment musicTrackFragment);
    void inject(BandwidthTestDialog bandwidthTestDialog);
    void inject(ConversationCreateFragment createConversationFragment);
    void inject(ArtistBroadcastActivity2 artistBroadcastActivity);
    void inject(WelcomeVideoActivity welcomeVideoActivity);
    void inject(ArtistLiveStreamChatFragment artistLiveStreamChatFragment);
    void inject(EditAccountActivity editAccountActivity);
    void inject(SubscriptionDialog subscriptionDialog);
    void inject(TermsPolicyActivity termsPolicyActivity);
    void inject(EventListFragment eventListFragment);
    void inject(StartupActivity startupActivity);
    /**
     * Takes the nested PaywallHolder type, not its enclosing adapter; VerticalPostContentAdapter
     * has no overload of its own, so each holder instance is passed separately.
     */
    void inject(VerticalPostContentAdapter.PaywallHolder paywallHolder);
    void inject(AvatarPicker avatarPicker);
    /**
     * SearchFragment from uk.co.valroro.domain.search and SearchFragment2 from app.ui are separate
     * overloads; nothing here relates the two types, so each call binds by its own argument type.
     */
    void inject(SearchFragment searchFragment);
    /**
     * MessageServiceInstantiate, from uk.co.valroro.api, is passed here just like the screen
     * types; an argument need not be an activity or fragment.
     */
    void inject(MessageServiceInstantiate messageServiceInstantiate);
    void inject(ChangeEmailDialogFragment changeEmailDialogFragment);
    void inject(ChatFragment2 chatFragment);
    void inject(PostOnWallFragment postOnWallFragment);
    void inject(NotificationSettingsFragment notificationSettingsFragment);
    void inject(AnalyticsEventsFacade analyticsEventsFacade);
    void inject(MusicAlbumsFragment musicAlbumsFragment);
    void inject(InvisibleLogoutActivityHelper invisibleLogoutActivityHelper);
    /**
     * VideoPlayerFragment2 from uk.co.valroro.domain.video and VideoPlayerFragment from
     * app.posts.video share a name stem but are distinct imported types, each with its own
     * overload.
     */
    void inject(VideoPlayerFragment2 videoPlayerFragment);
    /**
     * An argument whose compile-time type is BaseActivity, or a subtype of it with no more
     * specific overload here, resolves to this method; if a listed subclass lost its own overload,
     * its calls would bind here instead of failing to compile.
     */
    void inject(BaseActivity baseActivity);
    void inject(GcmReceiverNew gcmReceiverNew);
    void inject(SearchMembersFragment searchMembersFragment);
    void inject(UserSettingsFragment2 userSettingsFragment);
    void inject(NotificationCentreFragment notificationCentreFragment);
    void inject(MembersDirectoryFragment membersDirectoryFragment);
    void inject(MagicLinkCodeActivity magicLinkCodeActivity);
    void inject(FriendsListFragment friendsListFragment);
    void inject(CommentsFragmentV2 commentsFragment);
    void inject(MenuFragment menuFragment);
    void inject(EmailsSettingsFragment emailsSettingsFragment);
    void inject(WebViewFragment webviewFragment);
    void inject(ArchiveFolderFragment archiveFolderFragment);
    void inject(ChangeUsernameDialogFragment changeUsernameDialogFragment);
    void inject(ArticleFragment articleFragment);
    void inject(ExoPlayerFragment2 exoPlayerFragment);
    void inject(AddCommentFragment addCommentFragment);
    void inject(MediaPlayerService3 mediaPlayerService);
    /**
     * DeepLinkHandler and DefaultNavigationHandler, both from app.mediapicker, are plain handler
     * objects passed the same way as screens.
     */
    void inject(DeepLinkHandler deepLinkHandler);
    void inject(FiltersActivity filtersActivity);
    void inject(BuyArchiveDialogFragment buyArchiveDialogFragment);
    void inject(GroupInfoFragment groupInfoFragment);
    void inject(ViewLiveStreamFragment2 viewLiveStreamFragment);
    void inject(HashtagSearchFragment hashtagSearchFragment);
    void inject(WallPagerImmersiveFragment accountWallPagerImmersiveFragment);
    void inject(GiphyActivity giphyActivity);
    void inject(RegisterUserActivity registerUserActivity);
    void inject(MembersFragment membersFragment);
    /**
     * Second nested holder type of VerticalPostContentAdapter; the parameter name
     * webContentLayoutHolder plays no part in overload resolution, only the WebHolder type does.
     */
    void inject(VerticalPostContentAdapter.WebHolder webContentLayoutHolder);
    void inject(OnboardingWebActvity onboardingWebActvity);
    void inject(EventViewFragment eventViewFragment);
    void inject(AnalyticsService service);
    void inject(FacebookEventLogger facebookEventLogger);
    void inject(ActivityChecks activityChecks);
    void inject(UpgradeDialogFragment upgradeDialogFragment);
    void inject(ViewLiveStreamChatFragment viewLiveStreamChatFragment);
    void inject(VideoPlayerFragment videoPlayerFragment);
    /**
     * VerticalPostPagerAdapter, unlike VerticalPostContentAdapter, is itself a target; both come
     * from app.feed.immersive.
     */
    void inject(VerticalPostPagerAdapter adapter);
    void inject(MainNavActivity mainNavActivity);
    void inject(AccountWallFragmentV2 accountWallFragment);
    void inject(SelectGroupActivity selectGroupActivity);
    void inject(ConversationsFragment conversationsFragment);
    void inject(SearchArticlesFragment searchArticlesFragment);
    /**
     * Only the PayWallActivityV2 type selects this overload; the parameter name
     * webPaymentDialogFragment has no effect on which method a call binds to.
     */
    void inject(PayWallActivityV2 webPaymentDialogFragment);
    void inject(WelcomeImageActivity welcomeImageActivity);
    void inject(InviteFragment inviteFragment);
    void inject(FriendsPagerFragment followersPagerFragment);
    void inject(DefaultNavigationHandler defaultNavigationHandler);
    void inject(MediaViewActivity2 mediaViewActivity);
    void inject(MainActivity mainActivity);
    void inject(FriendSearchFragment friendSearchFragment);
    /**
     * GoogleApiManager comes from the Google Play services package
     * com.google.android.gms.common.api.internal, the only target here outside the app's own
     * packages.
     */
    void inject(GoogleApiManager googleApiManager);
    void inject(ProxyUrlBuilder proxyUrlBuilder);
    void inject(PasswordresetActivity passwordresetActivity);
    void inject(PostSettingsDialog postSettingsDialog);
    void inject(SearchFragment2 searchFragment2);
    void inject(GroupsFragment groupsFragment);
    /**
     * Takes the DiscipleApplication instance; like every other overload it returns nothing, so any
     * effect lands on the passed object's own state.
     */
    void inject(DiscipleApplication application);
    void inject(EmailConfirmationFragment emailConfirmationFragment);
    void inject(UpdateAccountActivity updateAccountActivity);
    /**
     * BaseActionBarFragment, like BaseActivity, also receives arguments of any subtype that has no
     * overload of its own here.
     */
    void inject(BaseActionBarFragment baseActionBarFragment);
    void inject(PrePayWallActivity prePayWallActivity);
    void inject(MenuAdapter menuAdapter);
    void inject(WallFragmentV2 wallFragment);
    void inject(MagicLinkEmailActivity magicLinkEmailActivity);
    /**
     * StickerPackDetailsDialog from app.comments.widget ends the list; where a new overload is
     * placed makes no difference to callers.
     */
    void inject(StickerPackDetailsDialog stickerPackDetailsDialog);
}
