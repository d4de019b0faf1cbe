/*
 * Holds one AnalyticsTracker, fixed at construction, in a public field.
 */
package app.analytics;

public class EventSourceHolder {
  public final AnalyticsTracker tracker;

  public EventSourceHolder(AnalyticsTracker analyticsTracker) {
    this.tracker = analyticsTracker;
  }
}
