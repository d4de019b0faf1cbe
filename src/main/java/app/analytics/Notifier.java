/*
 * Implemented by EventRecorder, whose flush acts only after start.
 */
package app.analytics;

/**
 * Hands on the events recorded so far.
 */
public interface Notifier {
    void flush();
}
