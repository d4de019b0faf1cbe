/*
 * Sets the PubNubClient field of a MessageServiceInstantiate from a provider. create and the
 * constructor only store the provider. injectMembers then fetches a value and assigns it through
 * the static helper, which can also set the field directly.
 */
package uk.co.valroro.api;

import javax.inject.Provider;
import dagger.MembersInjector;

import app.chat3.PubNubClient;

public final class MessageServiceInstantiate_MembersInjector implements MembersInjector<MessageServiceInstantiate> {
    private final Provider<PubNubClient> messagingService2Provider;

    public MessageServiceInstantiate_MembersInjector(Provider<PubNubClient> messagingService2Provider) {
        this.messagingService2Provider = messagingService2Provider;
    }

    public static MembersInjector<MessageServiceInstantiate> create(Provider<PubNubClient> messagingService2Provider) {
        return new MessageServiceInstantiate_MembersInjector(messagingService2Provider);
    }

    @Override
    public void injectMembers(MessageServiceInstantiate instance) {
        // A value is fetched from the provider on every injection rather than once at
        // construction.
        injectMessagingService2(instance, messagingService2Provider.get());
    }

    public static void injectMessagingService2(MessageServiceInstantiate instance, PubNubClient messagingService2) {
        instance.messagingService2 = messagingService2;
    }
}
