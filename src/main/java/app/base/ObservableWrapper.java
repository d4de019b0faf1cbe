package app.base;

import jg.b_2;

/**
 * Passes the listener straight to the b_2 constructor and adds no behaviour of its own.
 */
public abstract class ObservableWrapper<T> extends b_2<T> {
    public ObservableWrapper(b_2.a_2<T> changeListener) {
        super(changeListener);
    }
}
