/*
 * Rebuilds a zzo from a safe-parcel. It reads fields by id up to the end position given by the
 * object header and passes the collected values to the zzo constructor.
 */
package location.fused;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.internal.location.zzo;

import safeparcel.SafeParcelReader;

public final class LocationRequestCreator implements Parcelable.Creator {
   
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int read = SafeParcelReader.beginObjectHeader(parcel);
      zzm locationRequest = null;
      IBinder locationListener = null;
      IBinder locationIntent = null;
      // Field 1 overrides this starting value; without it the zzo is built with 1, and the other
      // fields stay null when they are absent.
      int sdkVersion = 1;
      while (parcel.dataPosition() < read) {
         int readField = SafeParcelReader.readFieldHeader(parcel);
         switch (SafeParcelReader.getFieldId(readField)) {
            case 1:
               sdkVersion = SafeParcelReader.readInt(parcel, readField);
               break;
            case 2:
               locationRequest = SafeParcelReader.readParcelable(
                  parcel, readField, zzm.CREATOR);
               break;
            case 3:
               locationListener = SafeParcelReader.readIBinder(parcel, readField);
               break;
            case 4:
               locationIntent = SafeParcelReader.readIBinder(parcel, readField);
               break;
            default:
               // Unknown ids are skipped, so a parcel with extra fields still parses.
               SafeParcelReader.skipUnknownField(parcel, readField);
         }
      }
      SafeParcelReader.finishObjectHeader(parcel, read);
      // The constructor takes sdkVersion first and then fields 2, 3 and 4, which differs from
      // field-id order.
      return new zzo(sdkVersion, locationRequest, locationListener, locationIntent);
   }
   
   @Override
   public final Object[] newArray(int size) {
      return new zzo[size];
   }
}
