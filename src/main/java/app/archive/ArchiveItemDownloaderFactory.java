/*
 * Builds ArchiveItemDownloader instances from an Application, an ArchiveService and an AccountApi,
 * each obtained through its own Provider. get() resolves all three providers and hands the values
 * to newInstance, which calls the downloader's constructor.
 */
package app.archive;

import android.app.Application;

import javax.inject.Provider;

import app.account.AccountApi;

import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

public final class ArchiveItemDownloaderFactory implements Provider<ArchiveItemDownloader> {
  public final Provider<Application> applicationProvider;

  public final Provider<ArchiveService> archiveServiceProvider;

  public final Provider<AccountApi> dispatcherProvider;

  public ArchiveItemDownloaderFactory(Provider<Application> applicationProvider,
      Provider<ArchiveService> archiveServiceProvider, Provider<AccountApi> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.archiveServiceProvider = archiveServiceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ArchiveItemDownloader get() {
    // A new downloader is constructed on every get() and nothing is cached here. The providers are
    // asked for their values at that moment, in constructor-argument order.
    return newInstance(applicationProvider.get(), archiveServiceProvider.get(), dispatcherProvider.get());
  }

  public static ArchiveItemDownloaderFactory create(Provider<Application> applicationProvider,
      Provider<ArchiveService> archiveServiceProvider, Provider<AccountApi> dispatcherProvider) {
    return new ArchiveItemDownloaderFactory(applicationProvider, archiveServiceProvider, dispatcherProvider);
  }

  /**
   * Builds a downloader without providers, for callers that already hold the three dependencies.
   * The AccountApi goes in as the third constructor argument.
   */
  public static ArchiveItemDownloader newInstance(Application application, ArchiveService archiveService, AccountApi dispatcher) {
    return new ArchiveItemDownloader(application, archiveService, dispatcher);
  }
}
