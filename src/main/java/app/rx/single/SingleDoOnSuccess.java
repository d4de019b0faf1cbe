/*
 * Runs a side effect on a Single's value before passing the value on. subscribeActual wraps each
 * downstream observer in a DoOnSuccessObserver and subscribes that wrapper to the source.
 * onSubscribe and onError pass straight through, while onSuccess first calls the consumer.
 */
package app.rx.single;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

/**
 * Calls a consumer with the success value of the source Single.
 *
 * @param <T> the value type
 */
public final class SingleDoOnSuccess<T> extends Single<T> {

    public final SingleSource<T> source;

    public final Consumer<? super T> onSuccessConsumer;


    public SingleDoOnSuccess(SingleSource<T> source, Consumer<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSuccessObserver(observer));
    }

    /**
     * An inner, non-static class, so it reads onSuccessConsumer from the enclosing
     * SingleDoOnSuccess instead of holding its own copy.
     */
    public final class DoOnSuccessObserver implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;

        public DoOnSuccessObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream disposable is handed on unchanged, so disposing downstream disposes the
            // source directly.
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // If the consumer throws, the value is never delivered. Fatal errors are rethrown, and
            // anything else becomes the one terminal onError that downstream sees.
            try {
                onSuccessConsumer.accept(value);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
