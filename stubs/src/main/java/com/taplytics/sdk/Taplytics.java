package com.taplytics.sdk;

/**
 * Stand-in for Taplytics' SDK, which the registry does not serve: the app hands it the links it
 * was opened with and the events it records, and nothing is sent anywhere.
 */
public final class Taplytics {
    private Taplytics() {
    }

    public static void deviceLink(String link) {
    }

    public static void startTaplytics(android.content.Context context) {
    }

    public static void logEvent(String name) {
    }

    public static void flush() {
    }
}
