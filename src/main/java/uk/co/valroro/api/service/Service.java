/*
 * Contract for a source streamed as an Observable, refreshed or updated with a P callback.
 */
package uk.co.valroro.api.service;

import rx.Observable;

public interface Service<T, P> {
    Observable<T> asObservable();

    void refresh(P callback);

    void update(P callback);
}
