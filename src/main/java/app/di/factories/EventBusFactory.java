package app.di.factories;

import app.groups.GroupRepository;

import app.groups.remote.GroupsApi;

import fe.a_2;

import nc.b_2;

import uk.co.valroro.application.ApiModule;

/**
 * Builds the GroupRepository from the ApiModule and the GroupsApi.
 */
public final class EventBusFactory implements a_2<GroupRepository> {
  public final ApiModule module;

  public final a_2<GroupsApi> busProvider;

  public EventBusFactory(ApiModule module, a_2<GroupsApi> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override public GroupRepository get() {
    return provideEventBus(module, busProvider.get());
  }

  public static EventBusFactory create(ApiModule module, a_2<GroupsApi> busProvider) {
    return new EventBusFactory(module, busProvider);
  }

  /**
   * Delegates to provideSearchRepository with the GroupsApi.
   */
  public static GroupRepository provideEventBus(ApiModule instance, GroupsApi bus) {
    return b_2.c(instance.provideSearchRepository(bus));
  }
}
