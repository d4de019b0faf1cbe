/*
 * Wraps a binder for a Custom Tabs service (type b_2) together with the component it came from,
 * and offers static helpers that bind to that service through a CustomTabsServiceConnection, whose
 * connect callback builds the client. checkServiceAvailable binds with a throwaway connection that
 * calls warmup and unbinds itself once connected. newSession hands a callback stub to the service
 * and wraps both in a CustomTabsSession. Every remote call here turns a RemoteException into false
 * or null instead of throwing.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import a.a_2;
import a.b_2;

public class CustomTabsClient {
    public final b_2 service;
    public final ComponentName componentName;

    public CustomTabsClient(b_2 service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName,
                                                CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package leaves the intent with no target package, so the bind depends
        // only on the action string resolving to a service.
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        // BIND_AUTO_CREATE starts the service if it is not running, and BIND_WAIVE_PRIORITY keeps
        // the binding from raising the service process's priority; the result only says whether
        // the bind request was accepted.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public static boolean checkServiceAvailable(final Context context, String packageName) {
        // Only null is rejected here; an empty string passes and leads to a bind with no package
        // set.
        if (packageName == null) return false;

        // The application context does the binding so that unbindService in the callback runs on
        // the same context that bound.
        final Context applicationContext = context.getApplicationContext();

        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public final void onCustomTabsServiceConnected(ComponentName componentName,
                                                           CustomTabsClient customTabsClient) {
                // Warmup runs first and the connection is then dropped, so the returned value
                // reflects only whether binding started, not whether this callback ever ran.
                customTabsClient.warmup(0L);
                applicationContext.unbindService(this);
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
            }
        };


        boolean isAvailable;
        try {
            isAvailable = bindCustomTabsService(applicationContext, packageName, connection);
        } catch (SecurityException e) {
            return false;
        }

        return isAvailable;
    }

    public CustomTabsSession newSession(a_2 cb) {
        a_2.a_3 callback = new a_2.a_3() {
            public Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void R(final String scheme, final Bundle bundle) throws RemoteException {

            }

            @Override
            public void e0(final String scheme, final Bundle bundle) throws RemoteException {

            }

            @Override
            public void i0(final int resultCode, final Uri uri, final boolean external, final Bundle bundle)
                    throws RemoteException {

            }

            @Override
            public void X(final int navigationEvent, final Bundle bundle) {

            }

            @Override
            public void f0(final Bundle extras) throws RemoteException {

            }
        };

        try {
            // A false result from the service or a RemoteException yields null, so callers must
            // check for null before using the session.
            if (!service.w(callback)) {
                return null;
            }
        } catch (android.os.RemoteException e) {
            return null;
        }

        return new CustomTabsSession(service, callback, componentName);
    }

    public boolean warmup(long flags) {
        try {
            return service.F(flags);
        } catch (android.os.RemoteException e) {
            return false;
        }
    }
}
