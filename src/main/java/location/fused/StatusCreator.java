/*
 * Rebuilds a zzad from a safe-parcel whose only known field, id 1, holds a Status; every other
 * field is skipped.
 */
package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzad;

import safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
   
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int parcelHeader = SafeParcelReader.beginObjectHeader(parcel);
      // Stays null when field 1 is absent, and the zzad is then built with a null Status.
      Status status = null;
      while (parcel.dataPosition() < parcelHeader) {
         int readField = SafeParcelReader.readFieldHeader(parcel);
         if (SafeParcelReader.getFieldId(readField) != 1) {
            SafeParcelReader.skipUnknownField(parcel, readField);
            continue;
         }
         // If field 1 appears more than once, the last one read wins.
         status = SafeParcelReader.readParcelable(parcel, readField, Status.CREATOR);
      }
      SafeParcelReader.finishObjectHeader(parcel, parcelHeader);
      return new zzad(status);
   }
   
   @Override
   public final Object[] newArray(int size) {
      return new zzad[size];
   }
}
