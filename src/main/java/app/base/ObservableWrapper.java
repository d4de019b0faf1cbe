package app.base;

import rx.Observable;

/**
 * Passes the listener straight to the Observable constructor and adds no behaviour of its own.
 */
public abstract class ObservableWrapper<T> extends Observable<T> {
    public ObservableWrapper(Observable.OnSubscribe<T> changeListener) {
        super(changeListener);
    }
}
