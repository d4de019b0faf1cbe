/*
 * Sends a purchase to the tracker as an AppsFlyer purchase event carrying the product id, revenue
 * and currency. tracker must be filled before trackPurchase is called, or the call fails with a
 * NullPointerException.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;

import app.auth.vault.LoginDataVault;
import app.subscription.SubscriptionState;

/**
 * Tracks the user's purchases; AnalyticsTrackerInjector fills its fields.
 */
public class AnalyticsTrackerTarget {
    public AnalyticsTracker tracker;
    public SubscriptionState repository;
    public LoginDataVault settings;

    public void trackPurchase(String productId, String price, String currency) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(AFInAppEventParameterName.CONTENT_ID, productId);
        // The price goes in as the string it was given.
        properties.put(AFInAppEventParameterName.REVENUE, price);
        properties.put(AFInAppEventParameterName.CURRENCY, currency);
        tracker.trackEvent(AFInAppEventType.PURCHASE, properties);
    }
}
