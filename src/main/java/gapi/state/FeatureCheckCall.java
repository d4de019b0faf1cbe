/*
 * Task operation of type 4 that looks up its ApiKeyBuilder in the request's listeners. When
 * nothing is registered under the key, it reports itself unavailable and has no features to
 * require. In that case runRequest completes the task with false. notifyClient does nothing.
 */
package gapi.state;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import tasks.TaskCompletionSource;

public final class FeatureCheckCall extends ApiTaskCall<Boolean> {
    public final ListenerRegistry.ApiKeyBuilder<?> key;

    public FeatureCheckCall(ListenerRegistry.ApiKeyBuilder<?> apiKeyBuilder, TaskCompletionSource<Boolean> taskSource) {
        super(4, taskSource);
        this.key = apiKeyBuilder;
    }

    @Override
    public final void notifyClient(BatchCallback callback, boolean success) {
    }

    @Override
    public final boolean isAvailable(GoogleApiManager.ClientRequest<?> request) {
        if (request.getListeners().get(this.key) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final void runRequest(GoogleApiManager.ClientRequest<?> request) throws RemoteException {
        if (request.getListeners().remove(this.key) != null) {
            request.getClient();
            throw null;
        }
        // Reached only when remove found nothing under the key.
        this.taskSource.setResult(Boolean.FALSE);
    }

    @Override
    public final Feature[] getFeatures(GoogleApiManager.ClientRequest<?> request) {
        if (request.getListeners().get(this.key) != null) {
            throw null;
        }
        return null;
    }
}
