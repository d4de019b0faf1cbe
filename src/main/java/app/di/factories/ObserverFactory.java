package app.di.factories;

import fe.a_2;

import nc.b_2;

import music3.MusicRepository;

import playback.PlaybackController;

/**
 * Builds a PlaybackController through the AppModule.
 */
public final class ObserverFactory implements a_2<PlaybackController> {
  @Override public PlaybackController get() {
    return provideObserver(null, null);
  }

  /**
   * Delegates to provideWebSocketClient, which wraps the given MusicRepository.
   */
  public static PlaybackController provideObserver(AppModule instance, MusicRepository repository) {
    return b_2.c(instance.provideWebSocketClient(repository));
  }
}
