/*
 * Sets the five dependency fields of an ArchiveFolderFragment from javax.inject providers, in the
 * form Dagger's MembersInjector expects. The constructor or create stores one Provider per
 * dependency. injectMembers then calls get() on each provider and passes the result to a static
 * setter, which writes one field of the fragment. The static setters also work on their own, for a
 * caller that already holds a value and needs to set a single field.
 */
package app.archive;

import app.analytics.AnalyticsEventTracker;

import archive.ArchiveRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

import subscription.SubscriptionService;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

public final class ArchiveFolderFragmentMembersInjector implements MembersInjector<ArchiveFolderFragment> {
  private final Provider<ArchiveItemDownloader> archiveItemDownloaderProvider;
  private final Provider<ArchiveRepository> archiveRepositoryProvider;
  private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;
  /**
   * Supplies the SubscriptionService that injectPresenter writes into the fragment's
   * ownedProductsService field, just as postTrackerProvider feeds postTracker through
   * injectNavigator.
   */
  private final Provider<SubscriptionService> ownedProductsServiceProvider;
  private final Provider<AnalyticsEventTracker> postTrackerProvider;

  public ArchiveFolderFragmentMembersInjector(Provider<ArchiveItemDownloader> archiveItemDownloaderProvider, Provider<ArchiveRepository> archiveRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<SubscriptionService> ownedProductsServiceProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
    this.archiveItemDownloaderProvider = archiveItemDownloaderProvider;
    this.archiveRepositoryProvider = archiveRepositoryProvider;
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
    this.ownedProductsServiceProvider = ownedProductsServiceProvider;
    this.postTrackerProvider = postTrackerProvider;
  }

  public static MembersInjector<ArchiveFolderFragment> create(Provider<ArchiveItemDownloader> archiveItemDownloaderProvider, Provider<ArchiveRepository> archiveRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<SubscriptionService> ownedProductsServiceProvider, Provider<AnalyticsEventTracker> postTrackerProvider) {
    return new ArchiveFolderFragmentMembersInjector(archiveItemDownloaderProvider, archiveRepositoryProvider, deepLinkExecutorProvider, ownedProductsServiceProvider, postTrackerProvider);
  }

  @Override
  public void injectMembers(ArchiveFolderFragment instance) {
    // Each provider's get() is called once per injectMembers call, in this order. Whether repeated
    // calls return the same object is up to each provider.
    injectDownloader(instance, archiveItemDownloaderProvider.get());
    injectCallback(instance, archiveRepositoryProvider.get());
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    injectPresenter(instance, ownedProductsServiceProvider.get());
    injectNavigator(instance, postTrackerProvider.get());
  }

  /**
   * The setters write the fragment's fields directly from another package, so those fields must
   * stay public for this class to compile.
   */
  public static void injectDownloader(ArchiveFolderFragment instance,
      ArchiveItemDownloader archiveItemDownloader) {
    instance.archiveItemDownloader = archiveItemDownloader;
  }

  /**
   * Assigns archiveRepository, the field that holds the ArchiveRepository.
   */
  public static void injectCallback(ArchiveFolderFragment instance, ArchiveRepository archiveRepository) {
    instance.archiveRepository = archiveRepository;
  }

  public static void injectDeepLinkExecutor(ArchiveFolderFragment instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  public static void injectPresenter(ArchiveFolderFragment instance,
      SubscriptionService ownedProductsService) {
    instance.ownedProductsService = ownedProductsService;
  }

  public static void injectNavigator(ArchiveFolderFragment instance,
      AnalyticsEventTracker postTracker) {
    instance.postTracker = postTracker;
  }
}
