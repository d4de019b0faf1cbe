/*
 * Static setter that stores a ConversationService in MainActivity's public conversationsRepository
 * field. It performs no check, so a null value is stored as given.
 */
package app.screens;

import app.conversation2.ConversationService;
import app.injection.TargetInjector;

import uk.co.valroro.activity.MainActivity;

public final class MainActivityMembersInjector implements TargetInjector<MainActivity> {
    public static void injectConversationsRepository(
            MainActivity instance, ConversationService conversationsRepository) {
        instance.conversationsRepository = conversationsRepository;
    }
}
