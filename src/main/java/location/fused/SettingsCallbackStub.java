/*
 * Receiving side of SettingsCallback: incoming transaction 1 is decoded into a
 * LocationSettingsResult and passed to the subclass's onResult.
 */
package location.fused;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public abstract class SettingsCallbackStub extends ServiceStub implements SettingsCallback {
   
   public SettingsCallbackStub() {
      super("com.google.android.gms.location.internal.ISettingsCallbacks");
   }
   
   @Override
   public final boolean dispatchTransaction(int transactionId, Parcel parcel, Parcel p2, int i) throws RemoteException {
      // Other codes return false and leave the parcel unread.
      if (transactionId != 1) {
         return false;
      }
      onResult(ParcelHelper.readParcelable(parcel, LocationSettingsResult.CREATOR));
      return true;
   }
}
