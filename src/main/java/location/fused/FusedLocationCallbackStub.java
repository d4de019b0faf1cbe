/*
 * Receiving side of the status callback: incoming binder transactions are decoded here and handed
 * to the subclass's onStatusChanged.
 */
package location.fused;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzad;

public abstract class FusedLocationCallbackStub extends ServiceStub implements FusedLocationCallback {
   public FusedLocationCallbackStub() {
      super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
   }
   
   @Override
   public final boolean dispatchTransaction(int transactionId, Parcel parcel, Parcel parcel2, int i) throws RemoteException {
      // Only transaction 1 is handled; any other code returns false without reading the parcel.
      if (1 != transactionId) {
         return false;
      }
      onStatusChanged(ParcelHelper.readParcelable(parcel, zzad.CREATOR));
      return true;
   }
}
