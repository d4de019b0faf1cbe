/*
 * Contract for sending named events with properties and bumping named counters.
 */
package app.analytics;

import java.util.Map;

public interface AnalyticsTracker {
    void trackEvent(String event, Map<String, Object> properties);

    void incrementCounter(String name, int amount);
}
