/*
 * Holds one session's service, callback stub and component name, with getBinder exposing the
 * callback's binder. mayLaunchUrl sends the callback along with the URL and extras to the
 * service's S call.
 */
package app.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import a.a_2;
import a.b_2;

public final class CustomTabsSession {

    public final b_2 service;
    public final a_2 callback;
    public final Object lock = new Object();
    public final ComponentName componentName;

    public CustomTabsSession(b_2 service,
                                a_2 callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }


    public IBinder getBinder() {
        return callback.asBinder();
    }

    public ComponentName getComponentName() {
        return componentName;
    }


    /**
     * otherLikelyBundles is passed through unchanged; a RemoteException is reported as false
     * rather than thrown.
     */
    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        try {
            return service.S(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }
}
