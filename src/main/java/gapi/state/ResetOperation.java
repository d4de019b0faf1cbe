/*
 * Locked task posted by ConnectionStateController.cancelPending. If its controller is still
 * current when it runs, it reports onConnected with a null bundle to the manager's callbacks.
 */
package gapi.state;

public final class ResetOperation extends LockedStateTask {
    public final ConnectionStateController owner;

    public ResetOperation(ConnectionStateController owner, ConnectionStateListener controller) {
        super(controller);
        this.owner = owner;
    }

    @Override
    public final void perform() {
        ConnectionStateController.getClient(this.owner).callbacks.onConnected(null);
    }
}
