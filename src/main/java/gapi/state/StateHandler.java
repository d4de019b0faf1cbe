/*
 * Handler on the given Looper that runs GacStateManager work. Message 1 carries a LockedStateTask
 * to run under the manager's lock. Message 2 carries a RuntimeException to rethrow on this looper
 * thread. Any other id is logged and dropped.
 */
package gapi.state;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import platform.LooperHandler;

public final class StateHandler extends LooperHandler {
    public final GacStateManager client;

    public StateHandler(GacStateManager client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // The task checks inside runLocked that its controller is still current before doing
            // anything.
            case 1:
                ((LockedStateTask) msg.obj).runLocked(this.client);
                return;
            case 2:
                // The exception is raised on the looper thread rather than on the thread that
                // posted it.
                throw ((RuntimeException) msg.obj);
            default:
                // Capacity 31 holds the 20-character prefix plus the 11 characters of the longest
                // int, such as -2147483648.
                StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(msg.what);
                Log.w("GACStateManager", sb.toString());
                return;
        }
    }
}
