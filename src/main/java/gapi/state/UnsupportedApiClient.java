/*
 * GoogleApiClient whose every overridden method throws UnsupportedOperationException carrying the
 * message given at construction. Connecting, querying, registering listeners and dumping all fail
 * the same way. Code that receives this client cannot learn its state or attach callbacks. Methods
 * not overridden here keep GoogleApiClient's behaviour.
 */
package gapi.state;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import results.PendingResultHandle;

public class UnsupportedApiClient extends GoogleApiClient {
    /**
     * Shared text for every exception thrown here, set once in the constructor. If it is null, the
     * exceptions carry no message.
     */
    public final String message;

    /**
     * Even the blocking connect fails at once instead of waiting, so a caller never blocks on this
     * client.
     */
    @Override
    public ConnectionResult blockingConnect() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public PendingResultHandle<Status> clearDefaultAccountAndReconnect() {
        throw new UnsupportedOperationException(message);
    }

    /**
     * connect and disconnect both throw, so lifecycle code that calls either must handle the
     * exception.
     */
    @Override
    public void connect() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException(message);
    }

    /**
     * dump also throws, so any diagnostic pass that dumps this client fails at this point.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Queries such as hasConnectedApi, isConnected and isConnecting throw instead of returning
     * false, so callers cannot probe this client for its state.
     */
    @Override
    public boolean hasConnectedApi(Api<?> api) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isConnected() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isConnecting() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void reconnect() {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Registering or unregistering a listener throws, so this client never holds any callbacks.
     */
    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException(message);
    }

    public UnsupportedApiClient(String message) {
        this.message = message;
    }

    /**
     * The timed blockingConnect throws at once, without waiting out the timeout.
     */
    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit units) {
        throw new UnsupportedOperationException(message);
    }
}
