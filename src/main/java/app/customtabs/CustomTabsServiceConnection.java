/*
 * Adapts Android's ServiceConnection: on connect, the raw IBinder goes through b_2.a_2.d, is
 * wrapped in a new CustomTabsClient with the component name, and is handed to subclasses through
 * onCustomTabsServiceConnected.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import a.b_2;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            onCustomTabsServiceConnected(componentName,
                    new CustomTabsClient(b_2.a_2.d(iBinder), componentName) {
                    });
        }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
