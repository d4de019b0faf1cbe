/*
 * Rebuilds a zzm from a safe-parcel. It opens the object header, reads each field by id until the
 * header's end position, and then builds the zzm from the three values it collected.
 */
package location.fused;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.location.zzj;

import java.util.List;

import safeparcel.SafeParcelReader;

public final class ClientRequestCreator implements Parcelable.Creator {
   
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int read = SafeParcelReader.beginObjectHeader(parcel);
      // Fields missing from the parcel keep these starting values, so a parcel that omits field 1
      // or 2 still yields a zzm built with them.
      zzj name = zzm.e;
      List<ClientIdentity> impersonatedClients = zzm.d;
      String tag = null;
      
      while (parcel.dataPosition() < read) {
         int readField = SafeParcelReader.readFieldHeader(parcel);
         switch (SafeParcelReader.getFieldId(readField)) {
            case 1:
               name = SafeParcelReader.readParcelable(
                  parcel, readField, zzj.CREATOR);
               break;
            case 2:
               impersonatedClients = SafeParcelReader.readTypedList(
                  parcel, readField, ClientIdentity.CREATOR);
               break;
            case 3:
               tag = SafeParcelReader.readString(parcel, readField);
               break;
            default:
               // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields
               // still parses.
               SafeParcelReader.skipUnknownField(parcel, readField);
         }
      }
      // Closes the header opened by beginObjectHeader, once the loop has reached its end position.
      SafeParcelReader.finishObjectHeader(parcel, read);
      return new zzm(name, impersonatedClients, tag);
   }
   
   @Override
   public final Object[] newArray(int size) {
      return new zzm[size];
   }
}
