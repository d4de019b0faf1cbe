/*
 * Helpers that tie Rx streams and LiveData to a view's lifecycle. The Rx helpers add each
 * subscription to the CompositeDisposable of the given ViewStage, deliver values on the Android
 * main thread and post errors to the MessagePipe. The LiveData helpers observe with the view's
 * lifecycle owner and either drop nulls or replace them.
 */
package app.scope

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import messaging.MessagePipe
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction1

/**
 * A null Boolean from the LiveData is passed on as defaultValue.
 */
fun booleanObserver(call: KFunction1<Boolean, Unit>, defaultValue: Boolean) =
    Observer<Boolean> {
        call.invoke(it ?: defaultValue)
    }

fun <T> ScopedDisposables.subscribeWithFunction(scope: ViewStage, subject: Observable<T>, call: (T) -> Unit, messagePipe: MessagePipe) {
    disposableFor(scope)
        .add(
            subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    call.invoke(it)
                }, { messagePipe.post(it) })
        )
}

fun <T> ScopedDisposables.subscribeWithKFunction(scope: ViewStage, subject: Observable<T>, call: KFunction1<T, Unit>, messagePipe: MessagePipe) {
    disposableFor(scope)
        .add(
            subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    call.invoke(it)
                }, { messagePipe.post(it) })
        )
}

/**
 * The delay comes before observeOn, so the wait runs on the delay's scheduler and the call still
 * lands on the main thread.
 */
fun <T> ScopedDisposables.subscribeWithDelay(scope: ViewStage, subject: Observable<T>, call: KFunction1<T, Unit>, delayMs: Long, messagePipe: MessagePipe) {
    disposableFor(scope)
        .add(
            subject
                .delay(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    call.invoke(it)
                }, { messagePipe.post(it) })
        )
}

/**
 * Null values are skipped, so call never receives null.
 */
fun <T : Any> nonNullObserver(call: KFunction1<T, Unit>) = Observer<T> {
    it?.also { call.invoke(it) }
}

fun <T : Any> nonNullObserver(call: (T) -> Unit) = Observer<T> {
    it?.also { call.invoke(it) }
}

fun <T> ScopedDisposables.observeView(field: LiveData<T>, observer: Observer<T>) {
    field.observe(getViewLifecycleOwner(), observer)
}
