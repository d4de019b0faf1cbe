/*
 * One-method interface for reading the current time; each implementation chooses the source.
 */
package clock;

/**
 * A source of the current wall-clock time, in milliseconds since the epoch.
 */
public interface Clock {
    long currentTimeMillis();
}
