package app.archive;

import app.analytics.AnalyticsEventTracker;

import archive.ArchiveRepository;

import dagger.MembersInjector;

import subscription.SubscriptionService;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

/**
 * Static setters that each write one fragment field directly, with no checks.
 */
public final class ArchiveFolderFragmentMembersInjector implements MembersInjector<ArchiveFolderFragment> {
  public static void injectDownloader(ArchiveFolderFragment instance,
      ArchiveItemDownloader archiveItemDownloader) {
    instance.archiveItemDownloader = archiveItemDownloader;
  }

  /**
   * Despite the name, this sets the fragment's archiveRepository.
   */
  public static void injectCallback(ArchiveFolderFragment instance, ArchiveRepository archiveRepository) {
    instance.archiveRepository = archiveRepository;
  }

  public static void injectDeepLinkExecutor(ArchiveFolderFragment instance,
      DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  /**
   * Sets ownedProductsService; likewise injectNavigator sets postTracker, whatever the method
   * names suggest.
   */
  public static void injectPresenter(ArchiveFolderFragment instance,
      SubscriptionService ownedProductsService) {
    instance.ownedProductsService = ownedProductsService;
  }

  public static void injectNavigator(ArchiveFolderFragment instance,
      AnalyticsEventTracker postTracker) {
    instance.postTracker = postTracker;
  }
}
