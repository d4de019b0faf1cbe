/*
 * Locked task posted when an enqueued call hits a dead binder. If its controller is still current,
 * it suspends the connection through that controller with the value 1.
 */
package gapi.state;

public final class SuspendOperation extends LockedStateTask {
    public final ConnectionStateController owner;

    public SuspendOperation(ConnectionStateController owner, ConnectionStateListener controller) {
        super(controller);
        this.owner = owner;
    }

    @Override
    public final void perform() {
        this.owner.onConnectionSuspended(1);
    }
}
