/*
 * Base for operations whose outcome goes to a TaskCompletionSource. Subclasses implement
 * runRequest, and processRequest maps whatever it throws onto the task. Failures become an
 * ApiException wrapping a Status, while runtime exceptions are set on the task as they are.
 */
package gapi.state;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import results.ApiException;
import tasks.TaskCompletionSource;

public abstract class ApiTaskCall<T> extends BaseOperation {
    public final TaskCompletionSource<T> taskSource;

    public ApiTaskCall(int type, TaskCompletionSource<T> taskSource) {
        super(type);
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Status status) {
        this.taskSource.setException(new ApiException(status));
    }

    @Override
    public void onException(RuntimeException e) {
        this.taskSource.setException(e);
    }

    @Override
    public final void processRequest(GoogleApiManager.ClientRequest<?> request) throws DeadObjectException {
        try {
            runRequest(request);
        } catch (DeadObjectException exception) {
            // A dead binder fails the task and is then rethrown, so the caller still sees the lost
            // connection. Other RemoteExceptions only fail the task.
            onFailure(ApiOperation.statusFromException(exception));
            throw exception;
        } catch (RemoteException exception2) {
            onFailure(ApiOperation.statusFromException(exception2));
        } catch (RuntimeException e) {
            onException(e);
        }
    }

    public abstract void runRequest(GoogleApiManager.ClientRequest<?> clientRequest) throws RemoteException;
}
