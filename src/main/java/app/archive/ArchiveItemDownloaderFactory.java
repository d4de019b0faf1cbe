package app.archive;

import android.app.Application;

import fe.a_2;

import app.account.AccountApi;

import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;

/**
 * Each get builds a new ArchiveItemDownloader, taking every dependency from its provider at that
 * moment.
 */
public final class ArchiveItemDownloaderFactory implements a_2<ArchiveItemDownloader> {
  public final a_2<Application> applicationProvider;

  public final a_2<ArchiveService> archiveServiceProvider;

  /**
   * Despite its name, this provider supplies the AccountApi given to the downloader as its third
   * argument.
   */
  public final a_2<AccountApi> dispatcherProvider;

  public ArchiveItemDownloaderFactory(a_2<Application> applicationProvider,
      a_2<ArchiveService> archiveServiceProvider, a_2<AccountApi> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.archiveServiceProvider = archiveServiceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ArchiveItemDownloader get() {
    return newInstance(applicationProvider.get(), archiveServiceProvider.get(), dispatcherProvider.get());
  }

  public static ArchiveItemDownloaderFactory create(a_2<Application> applicationProvider,
      a_2<ArchiveService> archiveServiceProvider, a_2<AccountApi> dispatcherProvider) {
    return new ArchiveItemDownloaderFactory(applicationProvider, archiveServiceProvider, dispatcherProvider);
  }

  /**
   * Argument order matches the ArchiveItemDownloader constructor: application, archive service,
   * then the AccountApi.
   */
  public static ArchiveItemDownloader newInstance(Application application, ArchiveService archiveService, AccountApi dispatcher) {
    return new ArchiveItemDownloader(application, archiveService, dispatcher);
  }
}
