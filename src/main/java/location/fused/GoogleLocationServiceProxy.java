/*
 * Client-side proxy for the location manager service. Each method starts a parcel with the
 * interface token, writes its arguments in a fixed order and sends a transaction code through
 * ProxyBase. The codes and the argument order must match what the service expects, or the call
 * reaches the wrong handler or is misread. Only getLastLocation reads a reply; the other methods
 * use transactVoid, which checks the reply for a remote exception and then discards it.
 */
package location.fused;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;
import com.google.android.gms.location.LocationSettingsRequest;

public final class GoogleLocationServiceProxy extends ProxyBase implements GoogleLocationService {
   
   public GoogleLocationServiceProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
   }
   
   @Override
   public final void setMockMode(boolean mockMode) throws RemoteException {
      Parcel obtainTokenParcel = obtainTokenParcel();
      ParcelHelper.writeBoolean(obtainTokenParcel, mockMode);
      transactVoid(12, obtainTokenParcel);
   }
   
   @Override
   public final void applyRequestUpdate(zzbf zzbf) throws RemoteException {
      Parcel obtainTokenParcel = obtainTokenParcel();
      ParcelHelper.writeParcelable(obtainTokenParcel, zzbf);
      transactVoid(59, obtainTokenParcel);
   }
   
   @Override
   public final void removeUpdates(zzo zzo) throws RemoteException {
      Parcel obtainTokenParcel = obtainTokenParcel();
      ParcelHelper.writeParcelable(obtainTokenParcel, zzo);
      transactVoid(75, obtainTokenParcel);
   }
   
   @Override
   public final Location getLastLocation(String str) throws RemoteException {
      Parcel obtainTokenParcel = obtainTokenParcel();
      obtainTokenParcel.writeString(str);
      // transactForResult hands back the reply parcel unrecycled, so it is recycled here once the
      // Location has been read from it.
      Parcel transactForResult = transactForResult(21, obtainTokenParcel);
      Location location = ParcelHelper.readParcelable(transactForResult, Location.CREATOR);
      transactForResult.recycle();
      return location;
   }
   
   @Override
   public final void checkSettings(LocationSettingsRequest locationSettingsRequest, SettingsCallback settingsCallback, String str) throws RemoteException {
      Parcel obtainTokenParcel = obtainTokenParcel();
      ParcelHelper.writeParcelable(obtainTokenParcel, locationSettingsRequest);
      // The callback is written as a binder interface, so the service can later call onResult on
      // it through SettingsCallbackStub.
      ParcelHelper.writeInterface(obtainTokenParcel, settingsCallback);
      obtainTokenParcel.writeString(str);
      transactVoid(63, obtainTokenParcel);
   }
   
}
