/*
 * Starts Taplytics at most once per instance. Until start runs, trackShare and flush do nothing;
 * they call Taplytics only afterwards.
 */
package app.analytics;

import android.app.Application;

import com.taplytics.sdk.Taplytics;

/**
 * Records the app's events with Taplytics once the configuration turns it on; until then nothing
 * is recorded.
 */
public class EventRecorder implements Notifier {
    private boolean started;

    public void start(Application application) {
        // A second start call is ignored.
        if (!started) {
            Taplytics.startTaplytics(application);
            started = true;
        }
    }

    public void trackShare() {
        if (started) {
            Taplytics.logEvent("Share");
        }
    }

    @Override
    public void flush() {
        if (started) {
            Taplytics.flush();
        }
    }
}
