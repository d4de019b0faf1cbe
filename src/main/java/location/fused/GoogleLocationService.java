/*
 * Binder interface of the remote location manager service as this client uses it. It covers mock
 * mode, update calls that take a zzbf or a zzo, the last location for a package, and a settings
 * check answered through SettingsCallback.
 */
package location.fused;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;
import com.google.android.gms.location.LocationSettingsRequest;

public interface GoogleLocationService extends IInterface {
   
   void setMockMode(boolean mockMode) throws RemoteException;
   
   void applyRequestUpdate(zzbf update) throws RemoteException;
   
   void removeUpdates(zzo removal) throws RemoteException;
   
   Location getLastLocation(String packageName) throws RemoteException;
   
   void checkSettings(LocationSettingsRequest request, SettingsCallback callback, String tag) throws RemoteException;
   
}
