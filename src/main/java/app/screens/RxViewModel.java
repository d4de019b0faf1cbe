package app.screens;

import app.base.ViewModelBase;
import app.disposables.DisposableGroup;
import app.functions.Callback;
import app.reactive.AlbumSubscription;
import app.reactive.EventSource;

import java.util.ArrayList;
import java.util.List;

/**
 * View model that keeps its own subscriptions and disposables until clearSubscriptions is called.
 */
public class RxViewModel extends ViewModelBase {
    public DisposableGroup disposables = new DisposableGroup();
    public final List<AlbumSubscription> subscriptions = new ArrayList<>();


    /**
     * Each subscription is kept so clearSubscriptions can release it; nothing removes it earlier.
     */
    public <T> void subscribe(EventSource<T> observable, Callback<T> onSuccess, Callback<Throwable> onError) {
        final AlbumSubscription subscription = observable.subscribe(onSuccess, onError);
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        // A disposed group is replaced with a fresh one so later additions still work.
        disposables.dispose();
        disposables = new DisposableGroup();

        for (AlbumSubscription subscription : subscriptions) {
            subscription.unsubscribe();
        }

        subscriptions.clear();
    }
}
