/*
 * Supplies an AnalyticsEventTracker by combining an AnalyticsTracker, an EventRecorder and an
 * AnalyticsRepository through AppModule.provideTrackerPresenter. get() resolves the three
 * providers in that order on every call and then delegates to the static provide(). provide()
 * makes the module call and throws a NullPointerException on a null result. The factory holds the
 * providers rather than their values, so no dependency is requested until get() runs.
 */
package app.di.factories;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.analytics.AnalyticsEventTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.EventRecorder;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;

public final class ContentSourceFactory implements Provider<AnalyticsEventTracker> {
  public final AppModule component;

  public final Provider<AnalyticsTracker> gateProvider;

  public final Provider<EventRecorder> settingsProvider;

  public final Provider<AnalyticsRepository> repositoryProvider;

  public ContentSourceFactory(AppModule component,
      Provider<AnalyticsTracker> gateProvider,
      Provider<EventRecorder> settingsProvider,
      Provider<AnalyticsRepository> repositoryProvider) {
    this.component = component;
    this.gateProvider = gateProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AnalyticsEventTracker get() {
    // Each dependency is fetched again on every call; whether the same instances come back depends
    // on the providers given to the constructor.
    return provide(component, gateProvider.get(), settingsProvider.get(), repositoryProvider.get());
  }

  public static ContentSourceFactory create(AppModule component,
      Provider<AnalyticsTracker> gateProvider, Provider<EventRecorder> settingsProvider,
      Provider<AnalyticsRepository> repositoryProvider) {
    return new ContentSourceFactory(component, gateProvider, settingsProvider, repositoryProvider);
  }

  public static AnalyticsEventTracker provide(AppModule component, AnalyticsTracker gate,
      EventRecorder settings, AnalyticsRepository repository) {
    return Preconditions.checkNotNull(component.provideTrackerPresenter(gate, settings, repository));
  }
}
