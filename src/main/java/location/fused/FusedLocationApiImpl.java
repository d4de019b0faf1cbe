/*
 * Implements the fused location calls on a GoogleApiClient. getLastLocation reads synchronously
 * through the client's FusedLocationService. Update requests and removals are queued as
 * LocationRequestOp or RemoveListenerOp with client.execute, and the caller gets back the pending
 * Status.
 */
package location.fused;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import results.PendingResultHandle;
import common.Preconditions;
import locationapi.FusedLocationApi;
import locationapi.LocationPermissionListener;

public final class FusedLocationApiImpl implements FusedLocationApi {
   
   @Override
   public final Location getLastLocation(GoogleApiClient client) {
      FusedLocationService googleApiClient = LocationServices.zza(client);
      Location lastLocation = null;
      // Any exception is swallowed here, including a remote failure, so the caller cannot tell a
      // failure apart from having no location.
      try {
         lastLocation = googleApiClient.getLastLocation();
      }
      catch (Exception ex) {
         // no last known location available; null is returned
      }
      return lastLocation;
   }
   
   @Override
   public final PendingResultHandle<Status> removeLocationUpdates(GoogleApiClient client, LocationPermissionListener locationCallback) {
      return client.execute(new RemoveListenerOp(this, client, locationCallback));
   }
   
   @Override
   public final PendingResultHandle<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest locationRequest, LocationPermissionListener locationCallback) {
      String msg = "Calling thread must be a prepared Looper thread.";
      // Fails fast on a thread with no prepared Looper, before any operation is queued.
      Preconditions.checkNotNull(Looper.myLooper(), msg);
      
      return client.execute(new LocationRequestOp(this, client, locationRequest, locationCallback));
   }
}
