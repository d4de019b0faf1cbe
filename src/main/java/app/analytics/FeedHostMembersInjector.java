/*
 * Offers two static setters that write an AppRepository and a ConfigurationRepository straight
 * onto a GroupMapper's fields, each overwriting any earlier value.
 */
package app.analytics;

import app.config.ConfigurationRepository;
import dagger.MembersInjector;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class FeedHostMembersInjector implements MembersInjector<GroupMapper> {

    public static void setRepository(GroupMapper instance, AppRepository repository) {
        instance.appRepository = repository;
    }

    /**
     * Assigns the configurationRepository field of the given instance.
     */
    public static void setNavigator(GroupMapper instance, ConfigurationRepository configurationRepository) {
        instance.configurationRepository = configurationRepository;
    }

}
