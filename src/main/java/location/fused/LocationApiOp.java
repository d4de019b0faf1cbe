/*
 * Base for location operations that complete with a Status, as LocationRequestOp and
 * RemoveListenerOp do; subclasses supply only the client and doExecute.
 */
package location.fused;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import results.Result;

public abstract class LocationApiOp extends LocationServices.zza {
   public LocationApiOp(GoogleApiClient googleApiClient) {
      super(googleApiClient);
   }
   
   @Override
   public Result createFailedResult(Status status) {
      // the failure status itself is the result
      return status;
   }
}
