/*
 * Forwards enabled-state changes to the GoogleApiManager's handler as message 1 carrying the boxed
 * flag. The change is then handled on that handler's thread, not the caller's.
 */
package gapi.state;

public final class StateChangeListener implements GroupMapper.ChangeListener {
    public final GoogleApiManager handler;

    public StateChangeListener(GoogleApiManager handler) {
        this.handler = handler;
    }

    @Override
    public final void onEnabledChanged(boolean isEnabled) {
        GoogleApiManager.getHandler(this.handler).sendMessage(GoogleApiManager.getHandler(this.handler).obtainMessage(1, Boolean.valueOf(isEnabled)));
    }
}
