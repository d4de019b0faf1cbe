/*
 * Binder interface on which the location service delivers a zzad status result to the client.
 */
package location.fused;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzad;

public interface FusedLocationCallback extends IInterface {
   void onStatusChanged(zzad zzad) throws RemoteException;
}
