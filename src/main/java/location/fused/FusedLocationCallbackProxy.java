/*
 * Client-side proxy that forwards onStatusChanged across a binder. It writes the interface token
 * and the zzad into a parcel and sends it as transaction 1, the only code the matching stub
 * dispatches on.
 */
package location.fused;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzad;

public final class FusedLocationCallbackProxy extends ProxyBase implements FusedLocationCallback {
   
   public FusedLocationCallbackProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
   }
   
   @Override
   public final void onStatusChanged(zzad zzad) throws RemoteException {
      Parcel tokenParcel = obtainTokenParcel();
      ParcelHelper.writeParcelable(tokenParcel, zzad);
      transactVoid(1, tokenParcel);
   }
}
