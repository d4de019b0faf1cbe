/*
 * Brings a LifecycleCallback up to its owner's current lifecycle state. It calls one callback
 * method, in order, for each level the state has reached, and re-reads the state before each step.
 */
package gapi.state;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleDispatch implements Runnable {
    public final LifecycleCallback callback;
    public final String key;
    public final LifecycleFragmentState owner;

    public LifecycleDispatch(LifecycleFragmentState owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // Above level 0, f gets the bundle saved under this key, or null when the owner has no
        // saved state. A state of 3 runs f, j and h, and skips k and g.
        if (LifecycleFragmentState.getLifecycleState(this.owner) > 0) {
            LifecycleCallback lifecycleCallback = this.callback;
            Bundle bundle = null;
            if (LifecycleFragmentState.getSavedState(this.owner) != null) {
                bundle = LifecycleFragmentState.getSavedState(this.owner).getBundle(this.key);
            }
            lifecycleCallback.f(bundle);
        }
        if (LifecycleFragmentState.getLifecycleState(this.owner) >= 2) {
            this.callback.j();
        }
        if (LifecycleFragmentState.getLifecycleState(this.owner) >= 3) {
            this.callback.h();
        }
        if (LifecycleFragmentState.getLifecycleState(this.owner) >= 4) {
            this.callback.k();
        }
        if (LifecycleFragmentState.getLifecycleState(this.owner) >= 5) {
            this.callback.g();
        }
    }
}
