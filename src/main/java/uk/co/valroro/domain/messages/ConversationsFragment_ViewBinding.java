/*
 * Binds the two views a conversations fragment needs from its inflated layout, throwing if either
 * id is missing, and holds the fragment only until the first unbind.
 */
package uk.co.valroro.domain.messages;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import uk.co.valroro.dadaf.R;

public final class ConversationsFragment_ViewBinding implements Unbinder {
    private ConversationsFragment target;

    public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
        this.target = target;
        target.noConversationsLayout = Utils.findRequiredView(source, R.id.no_conversations_layout, "field 'noConversationsLayout'");
        target.emtpyMessagesStartConversation = Utils.findRequiredView(source, R.id.label_send_message, "field 'emtpyMessagesStartConversation'");
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of returning quietly; the fragment's view fields are left
        // set, and only this binding's reference is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
