/*
 * Delivers a pending result to a listener, either when the result becomes ready or when the linked
 * binder dies. Both paths run deliverResult. Result, listener and binder are held only weakly, and
 * any that have been collected are skipped. After delivering, the watcher unlinks itself from the
 * binder.
 */
package gapi.state;

import android.os.IBinder;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

import results.PendingResultHandle;
import results.ResultListener;

public final class PendingResultWatcher implements IBinder.DeathRecipient, PendingResultCallback {
    /**
     * Weak references let the result, listener and binder be collected while this watcher is still
     * linked.
     */
    public final WeakReference<ResultListener> callbackRef;
    public final WeakReference<BasePendingResult<?>> resultRef;
    public final WeakReference<IBinder> binderRef;

    public PendingResultWatcher(BasePendingResult<?> result, ResultListener listener, IBinder binder) {
        this.callbackRef = new WeakReference<>(listener);
        this.resultRef = new WeakReference<>(result);
        this.binderRef = new WeakReference<>(binder);
    }

    @Override
    public final void onResultReady(BasePendingResult<?> result) {
        deliverResult();
    }

    public final void deliverResult() {
        PendingResultHandle result = this.resultRef.get();
        ResultListener callback = this.callbackRef.get();
        // Delivery happens only when both the listener and the result are still reachable.
        if (callback != null && result != null) {
            callback.onResult(result.zam());
        }
        IBinder binder = this.binderRef.get();
        if (binder != null) {
            try {
                // unlinkToDeath throws NoSuchElementException if this recipient is no longer
                // linked, and that case is ignored.
                binder.unlinkToDeath(this, 0);
            } catch (NoSuchElementException e) {
                // the death recipient was already unlinked
            }
        }
    }

    @Override
    public final void binderDied() {
        deliverResult();
    }

    public PendingResultWatcher(BasePendingResult basePendingResult, ResultListener listener, IBinder iBinder, ResultHolder holder) {
        this(basePendingResult, null, iBinder);
    }
}
