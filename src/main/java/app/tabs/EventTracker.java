/*
 * Wraps each activity result, with the activity that received it, in an ActivityResult and posts
 * it on the shared event bus for its subscribers.
 */
package app.tabs;

import android.app.Activity;
import android.content.Intent;

import events.EventBus;

/**
 * Routes the results that the activity receives onto the app's event bus.
 */
public class EventTracker {

    /**
     * Posts at once on every call. No request or result code is filtered here.
     */
    public void route(int requestCode, int resultCode, Intent data, Activity activity) {
        EventBus.INSTANCE.post(new ActivityResult(requestCode, resultCode, data, activity));
    }

    /**
     * One result, as the activity received it.
     */
    public static final class ActivityResult {
        /**
         * Kept as received, with no masking; ActivityRequest.fromCode turns it back into a
         * request.
         */
        public final int requestCode;
        public final int resultCode;
        public final Intent data;
        public final Activity activity;

        public ActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
            this.activity = activity;
        }
    }
}
