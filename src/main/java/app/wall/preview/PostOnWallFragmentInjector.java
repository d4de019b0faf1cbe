/*
 * Fills seven dependency fields of a PostOnWallFragment from Dagger providers. Either create or
 * the seven-argument constructor keeps the providers. injectMembers then calls get() once on each,
 * in declaration order, and passes the object to a static inject method that assigns one field
 * directly. Provider and method names do not match the target fields, so the field each method
 * writes is the reliable guide when changing the wiring. The static methods can also be called
 * with ready objects, skipping the providers.
 */
package app.wall.preview;

import app.analytics.AnalyticsEventTracker;

import giphy2.GiphyPicker;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.music.player.LinkPreviewLoader;

import app.feed.posts.PostsApi;

import app.prefs.PreferenceStore;

import app.util.ActivityChecks;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;

public final class PostOnWallFragmentInjector implements MembersInjector<PostOnWallFragment> {
  /**
   * Provider names follow the inject method names, not the types they supply: busProvider yields a
   * PostsApi and uploaderProvider yields an ActivityChecks.
   */
  private Provider<PostsApi> busProvider;
  private Provider<AnalyticsEventTracker> trackerProvider;
  private Provider<LinkPreviewLoader> helperProvider;
  private Provider<ActivityChecks> uploaderProvider;
  private Provider<PreferenceStore> postRepositoryProvider;
  private Provider<LiveStreamRepository2> liveStreamRepositoryProvider;
  private Provider<GiphyPicker.Factory> postFactoryProvider;

  public PostOnWallFragmentInjector(Provider<PostsApi> busProvider, Provider<AnalyticsEventTracker> trackerProvider, Provider<LinkPreviewLoader> helperProvider, Provider<ActivityChecks> uploaderProvider, Provider<PreferenceStore> postRepositoryProvider, Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<GiphyPicker.Factory> postFactoryProvider) {
    this.busProvider = busProvider;
    this.trackerProvider = trackerProvider;
    this.helperProvider = helperProvider;
    this.uploaderProvider = uploaderProvider;
    this.postRepositoryProvider = postRepositoryProvider;
    this.liveStreamRepositoryProvider = liveStreamRepositoryProvider;
    this.postFactoryProvider = postFactoryProvider;
  }

  public static MembersInjector<PostOnWallFragment> create(Provider<PostsApi> busProvider, Provider<AnalyticsEventTracker> trackerProvider, Provider<LinkPreviewLoader> helperProvider, Provider<ActivityChecks> uploaderProvider, Provider<PreferenceStore> postRepositoryProvider, Provider<LiveStreamRepository2> liveStreamRepositoryProvider, Provider<GiphyPicker.Factory> postFactoryProvider) {
    return new PostOnWallFragmentInjector(busProvider, trackerProvider, helperProvider, uploaderProvider, postRepositoryProvider, liveStreamRepositoryProvider, postFactoryProvider);
  }

  @Override
  public void injectMembers(PostOnWallFragment instance) {
    // This order is the order in which fields are set; if a provider's get() throws, the fields
    // after it stay unset.
    injectBus(instance, busProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectHelper(instance, helperProvider.get());
    injectUploader(instance, uploaderProvider.get());
    injectPostRepository(instance, postRepositoryProvider.get());
    injectLiveStreamRepository(instance, liveStreamRepositoryProvider.get());
    injectPostFactory(instance, postFactoryProvider.get());
  }

  /**
   * Every provider stays null, so injectMembers needs an injector from create or the
   * seven-argument constructor; the static methods still work.
   */
  public PostOnWallFragmentInjector() {
  }

  /**
   * The PostsApi passed as bus is stored in postsRepository.
   */
  public static void injectBus(PostOnWallFragment instance, PostsApi bus) {
    instance.postsRepository = bus;
  }

  /**
   * The tracker goes into postTracker.
   */
  public static void injectTracker(PostOnWallFragment instance, AnalyticsEventTracker tracker) {
    instance.postTracker = tracker;
  }

  /**
   * The LinkPreviewLoader passed as helper is stored in previewCardLoader.
   */
  public static void injectHelper(PostOnWallFragment instance, LinkPreviewLoader helper) {
    instance.previewCardLoader = helper;
  }

  /**
   * The field network holds an ActivityChecks.
   */
  public static void injectUploader(PostOnWallFragment instance, ActivityChecks uploader) {
    instance.network = uploader;
  }

  /**
   * The field localDataStorage holds a PreferenceStore.
   */
  public static void injectPostRepository(PostOnWallFragment instance,
      PreferenceStore postRepository) {
    instance.localDataStorage = postRepository;
  }

  /**
   * Here, unlike the other methods, the field and parameter names agree.
   */
  public static void injectLiveStreamRepository(PostOnWallFragment instance,
      LiveStreamRepository2 liveStreamRepository) {
    instance.liveStreamRepository = liveStreamRepository;
  }

  /**
   * The field giphyNavigationFactory holds a GiphyPicker.Factory.
   */
  public static void injectPostFactory(PostOnWallFragment instance, GiphyPicker.Factory postFactory) {
    instance.giphyNavigationFactory = postFactory;
  }
}
