/*
 * Implemented by AudioTracker, which has one method per invite action it reports.
 */
package app.analytics;

/**
 * Tracks what the user does with invites.
 */
public interface InviteTracker {
    void trackInviteButtonVisible();

    void trackInviteClicked();

    void trackInviteOpened();

    void trackImpression();

    void trackInviteShared();

    void trackInviteCopied();
}
