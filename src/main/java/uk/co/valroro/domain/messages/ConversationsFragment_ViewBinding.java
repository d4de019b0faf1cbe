package uk.co.valroro.domain.messages;

import android.view.View;

import butterknife.Unbinder;

import f.b.c;

import uk.co.valroro.dadaf.R;

/**
 * Binds views of the conversations screen onto the fragment's fields by id, in the constructor.
 */
public final class ConversationsFragment_ViewBinding implements Unbinder {

    public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
        // The string names the field for the lookup's error text.
        target.noConversationsLayout = c.c(source, R.id.no_conversations_layout, "field 'noConversationsLayout'");
        target.emtpyMessagesStartConversation = c.c(source, R.id.label_send_message, "field 'emtpyMessagesStartConversation'");
    }
}
