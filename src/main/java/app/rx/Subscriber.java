/*
 * Declares callbacks for receiving items, completion, failure and the subscription handle.
 */
package app.rx;

public interface Subscriber<T> {
    void onCompleted();
    void onError(Throwable e);
    void onNext(T item);
    void onSubscriptionActive(Subscription subscription);
}
