package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import music3.MusicRepository;

import playback.PlaybackController;

/**
 * Builds a PlaybackController through the AppModule.
 */
public final class ObserverFactory implements Provider<PlaybackController> {
  @Override public PlaybackController get() {
    return provideObserver(null, null);
  }

  /**
   * Delegates to provideWebSocketClient, which wraps the given MusicRepository.
   */
  public static PlaybackController provideObserver(AppModule instance, MusicRepository repository) {
    return Preconditions.checkNotNull(instance.provideWebSocketClient(repository));
  }
}
