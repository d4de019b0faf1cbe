/*
 * Runnable that passes a ClientRequest to ClientRequest.processPending, so that request's pending
 * work runs on whichever thread executes it.
 */
package gapi.state;

public final class RunnableRequest implements Runnable {
    public final GoogleApiManager.ClientRequest request;

    public RunnableRequest(GoogleApiManager.ClientRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        GoogleApiManager.ClientRequest.processPending(this.request);
    }
}
