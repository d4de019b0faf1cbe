/*
 * Offers only a static provide(), which builds an ArchiveRepository from an ArchiveService and the
 * Application through ApiModule.provideArchiveRepository and throws a NullPointerException if the
 * module returns null; it does not implement Provider.
 */
package app.di.factories;

import android.app.Application;

import archive.ArchiveRepository;
import dagger.internal.Preconditions;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;

public final class ArchiveSyncFactory {
  public static ArchiveRepository provide(ApiModule module, ArchiveService service,
      Application application) {
    return Preconditions.checkNotNull(module.provideArchiveRepository(service, application));
  }
}
