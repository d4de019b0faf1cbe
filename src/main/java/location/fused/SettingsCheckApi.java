/*
 * Starts a location settings check by enqueuing a SettingsRequestOp on the client and returning
 * its pending LocationSettingsResult.
 */
package location.fused;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import results.PendingResultHandle;
import locationapi.SettingsApi;

public final class SettingsCheckApi implements SettingsApi {
   
   @Override
   public final PendingResultHandle<LocationSettingsResult> checkSettings(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest) {
      // enqueue is used here, while FusedLocationApiImpl uses execute for update requests.
      return googleApiClient.enqueue(new SettingsRequestOp(this, googleApiClient, locationSettingsRequest, null));
   }
}
