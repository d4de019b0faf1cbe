/*
 * Queued operation for a settings check. It passes its request to the FusedLocationService with
 * itself as the callback, and on failure it builds a LocationSettingsResult around the failure
 * status.
 */
package location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import results.Result;

public final class SettingsRequestOp extends LocationServices.zza {
   
   public final LocationSettingsRequest request;
   public final String tag; // always initialised with null
   
   public SettingsRequestOp(SettingsCheckApi checkApi, GoogleApiClient googleApiClient, LocationSettingsRequest request, String tag) {
      super(googleApiClient);
      this.request = request;
      this.tag = null;
   }
   
   @Override
   public final void doExecute(com.google.android.gms.common.api.Api.AnyClient anyClient) throws RemoteException {
      FusedLocationService fusedLocationService = (FusedLocationService) anyClient;
      // Passing this as the callback means the result arrives on this operation itself.
      fusedLocationService.checkSettings(this.request, this, this.tag);
   }
   
   @Override
   public final Result createFailedResult(Status status) {
      // Failure must produce the declared LocationSettingsResult type, so the status is wrapped
      // rather than returned bare as in LocationApiOp.
      return new LocationSettingsResult(status);
   }
}
