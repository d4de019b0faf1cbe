/*
 * Builds the notification settings screen: it sets the layout, attaches the stream helper, places
 * a new settings fragment in the container, and applies the action bar settings for notification
 * settings.
 */
package uk.co.valroro.activity;

import android.os.Bundle;

import app.actionbar.ActionBarSettings;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;

public class NotificationsSettingsActivity extends MainNavActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications_settings);

        getStreamHelper().attach(this);

        // This runs after setContentView, so the R.id.container view from that layout can receive
        // the fragment.
        D().beginTransaction().q(R.id.container, NotificationSettingsFragment.FACTORY.newInstance()).i();

        getStreamHelper().applySettings(this, ActionBarSettings.FACTORY.forNotificationSettings());
    }
}
