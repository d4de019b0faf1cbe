/*
 * Builds a GroupRepository around a GroupsApi obtained from busProvider, through
 * ApiModule.provideGroupsRepository. get resolves the api on each call, and the static method
 * rejects a null repository.
 */
package app.di.factories;

import app.groups.GroupRepository;

import app.groups.remote.GroupsApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class EventBusFactory implements Provider<GroupRepository> {
  public final ApiModule module;

  public final Provider<GroupsApi> busProvider;

  public EventBusFactory(ApiModule module, Provider<GroupsApi> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override public GroupRepository get() {
    return provideEventBus(module, busProvider.get());
  }

  public static EventBusFactory create(ApiModule module, Provider<GroupsApi> busProvider) {
    return new EventBusFactory(module, busProvider);
  }

  public static GroupRepository provideEventBus(ApiModule instance, GroupsApi bus) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.provideGroupsRepository(bus));
  }
}
