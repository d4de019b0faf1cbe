/*
 * AppCompatActivity base that keeps RxJava subscriptions in two places, a CompositeDisposable and
 * a plain list fed by subscribe. clearSubscriptions disposes both.
 */
package app.screens;

import androidx.appcompat.app.AppCompatActivity;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxViewModel extends AppCompatActivity {
    public CompositeDisposable disposables = new CompositeDisposable();
    public final List<Disposable> subscriptions = new ArrayList<>();


    public <T> void subscribe(Observable<T> observable, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        final Disposable subscription = observable.subscribe(onSuccess, onError);
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        disposables.dispose();
        // A disposed CompositeDisposable immediately disposes anything added to it later, so a new
        // one replaces it to keep accepting subscriptions.
        disposables = new CompositeDisposable();

        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }

        subscriptions.clear();
    }
}
