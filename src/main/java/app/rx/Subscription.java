/*
 * Lets a subscriber ask its source for a given count of further items.
 */
package app.rx;

public interface Subscription {
    void requestMore(long count);
}
