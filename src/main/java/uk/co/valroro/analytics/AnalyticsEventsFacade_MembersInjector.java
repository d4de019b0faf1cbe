/*
 * Assigns an AppRepository and a ConfigurationService straight into an AnalyticsEventsFacade's
 * fields through static setters, so the facade can be filled in after it has been constructed.
 */
package uk.co.valroro.analytics;

import h.a;

import app.lib.shared.core.infra.settings.remote.ConfigurationService;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsEventsFacade_MembersInjector implements a<AnalyticsEventsFacade> {

  public static void injectAppRepository(AnalyticsEventsFacade instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectConfigurationService(AnalyticsEventsFacade instance, ConfigurationService configurationService) {
    instance.configurationService = configurationService;
  }
}
