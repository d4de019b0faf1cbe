/*
 * Implements InviteTracker by sending one named AppsFlyer event per invite action, through the
 * shared AppsFlyerLib instance and the application passed in. Each action method differs only in
 * the event name it hands to track.
 */
package app.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;

/**
 * Sends each invite action to AppsFlyer as an event of its own.
 */
public class AudioTracker implements InviteTracker {
    private final Application application;

    public AudioTracker(Application application) {
        this.application = application;
    }

    private void track(String event) {
        // No event values are attached; the event name alone tells the actions apart.
        AppsFlyerLib.getInstance().trackEvent(application, event, null);
    }

    @Override
    public void trackInviteButtonVisible() {
        track("invite_button_visible");
    }

    @Override
    public void trackInviteClicked() {
        track("invite_clicked");
    }

    @Override
    public void trackInviteOpened() {
        track("invite_opened");
    }

    @Override
    public void trackImpression() {
        track("invite_impression");
    }

    @Override
    public void trackInviteShared() {
        track("invite_shared");
    }

    @Override
    public void trackInviteCopied() {
        track("invite_copied");
    }
}
