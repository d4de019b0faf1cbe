/*
 * Wraps a result-producing API method call as a queued operation. Processing runs the call against
 * the request's client. Failures and runtime exceptions become a failed Status set on the call
 * itself and are not rethrown.
 */
package gapi.state;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.internal.BaseImplementation;
import results.Result;

public final class ApiRequestCall<A extends BaseImplementation.ApiMethodImpl<? extends Result, Api.AnyClient>> extends ApiOperation {
    public final A call;

    public ApiRequestCall(int i, A a) {
        super(i);
        this.call = a;
    }

    @Override
    public final void onFailure(Status status) {
        this.call.setFailedResult(status);
    }

    @Override
    public final void notifyClient(BatchCallback callback, boolean z) {
        callback.register(this.call, z);
    }

    @Override
    public final void processRequest(GoogleApiManager.ClientRequest<?> request) throws DeadObjectException {
        try {
            // Only RuntimeException is caught here. A DeadObjectException from run is a checked
            // exception, so it passes through to the caller by the throws clause.
            this.call.run(request.getClient());
        } catch (RuntimeException e) {
            onException(e);
        }
    }

    @Override
    public final void onException(RuntimeException e) {
        String simpleName = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        // Builds "SimpleName: message". String.valueOf turns a null message into "null", so the
        // capacity sum never dereferences null. An IllegalStateException with message "x" gives
        // the status text "IllegalStateException: x".
        StringBuilder sb = new StringBuilder(simpleName.length() + 2 + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);
        this.call.setFailedResult(new Status(10, sb.toString()));
    }
}
