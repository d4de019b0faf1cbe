/*
 * Connection-state handler for a GacStateManager that runs API calls directly against clients that
 * are already built. When the api client is busy, tryConnect sets waitingForConnection and cancels
 * each callback handler. Otherwise it calls updateState(null). cancelPending later clears the flag
 * by posting a ResetOperation that reports onConnected. retryPending clears it by releasing
 * pending calls and trying again. A call that hits a dead binder posts a SuspendOperation, which
 * suspends through this controller under the manager's lock.
 */
package gapi.state;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.internal.BaseImplementation;
import java.util.Iterator;

import common.Checks;
import common.ClientAdapter;
import results.Result;

public final class ConnectionStateController implements ConnectionStateListener {
    public final GacStateManager client;
    /**
     * Set while tryConnect is deferred because the api client is busy. While it is true,
     * tryConnect returns false at once.
     */
    public boolean waitingForConnection = false;

    /**
     * Static accessor that ResetOperation uses to reach the manager and its callbacks.
     */
    public static GacStateManager getClient(ConnectionStateController controller) {
        return controller.client;
    }

    public ConnectionStateController(GacStateManager client) {
        this.client = client;
    }

    @Override
    public final boolean tryConnect() {
        if (this.waitingForConnection) {
            return false;
        }
        if (this.client.apiClient.isBusy()) {
            this.waitingForConnection = true;
            // Cancels each handler in callbackHandlers before reporting false.
            Iterator<ClientCallbackHandler> it = this.client.apiClient.callbackHandlers.iterator();
            while (it.hasNext()) {
                it.next().cancel();
            }
            return false;
        }
        // Reached only when the client is not busy. The manager gets updateState(null) and the
        // caller gets true.
        this.client.updateState(null);
        return true;
    }

    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // State is updated before callbacks hear of the suspension. The flag passed along tells
        // them whether a connection wait was in progress.
        this.client.updateState(null);
        this.client.callbacks.onConnectionSuspended(i, this.waitingForConnection);
    }

    @Override
    public final void onApiConnectionFailed(ConnectionResult result, Api<?> api, boolean z) {
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void cancelPending() {
        if (this.waitingForConnection) {
            this.waitingForConnection = false;
            this.client.post(new ResetOperation(this, this));
        }
    }

    @Override
    public final <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T enqueue(T call) {
        try {
            // The call is added to pendingCalls before it runs, so it is recorded even if it fails
            // below.
            this.client.apiClient.pendingCalls.add(call);
            ApiClientImpl manager = this.client.apiClient;
            Api.AnyClientKey key = call.getClientKey();
            Api.Client connectedClient = manager.clients.get(key);
            Api.AnyClient anyClient = connectedClient;
            // Guards against a call whose client key has no built client in clients.
            Checks.checkNotNull(anyClient, "Appropriate Api was not requested.");
            // A client that is not connected and whose key is in failedConnections fails the call
            // at once with Status 17 instead of running it.
            if (!connectedClient.isConnected() && this.client.failedConnections.containsKey(call.getClientKey())) {
                call.setFailedResult(new Status(17));
            } else {
                // A ClientAdapter is unwrapped so the call runs against the client it wraps.
                call.run(anyClient instanceof ClientAdapter ? ((ClientAdapter) anyClient).getWrappedClient() : anyClient);
            }
        } catch (DeadObjectException exception) {
            // A dead binder does not fail the call here. It posts a SuspendOperation, and the call
            // is still returned to the caller.
            this.client.post(new SuspendOperation(this, this));
        }
        return call;
    }

    @Override
    public final <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T submit(T t) {
        return enqueue(t);
    }

    /**
     * Acts only after tryConnect has deferred. The flag is cleared first so the tryConnect below
     * is not cut short by it.
     */
    public final void retryPending() {
        if (this.waitingForConnection) {
            this.waitingForConnection = false;
            this.client.apiClient.pendingCalls.release();
            tryConnect();
        }
    }
}
