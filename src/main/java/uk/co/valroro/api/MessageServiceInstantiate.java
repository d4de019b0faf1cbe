/*
 * When the application is a DiscipleApplication, this injects its PubNubClient field from the
 * application component and then disconnects that client. For other applications it does nothing.
 */
package uk.co.valroro.api;

import android.app.Application;

import app.chat3.PubNubClient;

import uk.co.valroro.application.DiscipleApplication;

public class MessageServiceInstantiate implements Instantiate {

    public PubNubClient messagingService2;

    @Override
    public void execute(Application application) {
        if (application instanceof DiscipleApplication) {
            ((DiscipleApplication) application).getComponent().inject(this);

            // The field is only set by the inject call just above, so the disconnect must come
            // after it.
            messagingService2.disconnect();
        }
    }
}
