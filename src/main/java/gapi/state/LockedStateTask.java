package gapi.state;

/**
 * Work that must run under the state manager's lock and only while a given listener is current.
 */
public abstract class LockedStateTask {
    public final ConnectionStateListener controller;

    public LockedStateTask(ConnectionStateListener controller) {
        this.controller = controller;
    }

    public final void runLocked(GacStateManager stateManager) {
        GacStateManager.getLock(stateManager).lock();
        try {
            // only run while the manager is still in the state this task was created for
            if (GacStateManager.getCurrentState(stateManager) != this.controller) {
                return;
            }
            perform();
        } finally {
            GacStateManager.getLock(stateManager).unlock();
        }
    }

    public abstract void perform();
}
