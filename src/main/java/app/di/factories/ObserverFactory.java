/*
 * Supplies a PlaybackController by handing the MusicRepository from repositoryProvider to
 * AppModule.provideWebSocketClient, which constructs a new controller on each call. There is no
 * static create.
 */
package app.di.factories;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import music3.MusicRepository;

import playback.PlaybackController;

public final class ObserverFactory implements Provider<PlaybackController> {
  private final AppModule module;

  private final Provider<MusicRepository> repositoryProvider;

  public ObserverFactory(AppModule module, Provider<MusicRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override public PlaybackController get() {
    return provideObserver(module, repositoryProvider.get());
  }

  public static PlaybackController provideObserver(AppModule instance, MusicRepository repository) {
    // A null controller would throw NullPointerException here.
    return Preconditions.checkNotNull(instance.provideWebSocketClient(repository));
  }
}
