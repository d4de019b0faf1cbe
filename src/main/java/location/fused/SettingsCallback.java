/*
 * Binder interface on which the service returns a LocationSettingsResult for a settings check.
 */
package location.fused;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public interface SettingsCallback extends IInterface {
   void onResult(LocationSettingsResult result) throws RemoteException;
}
