package uk.co.valroro.api.service;

import jg.b_2;

/**
 * T is the emitted value type and P the callback type for refresh and update.
 */
public interface Service<T, P> {
    b_2<T> asObservable();

    void refresh(P callback);

    void update(P callback);
}
