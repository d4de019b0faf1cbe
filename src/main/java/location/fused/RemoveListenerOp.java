/*
 * Queued operation that removes the updates registered for one listener and completes with the
 * Status the service reports.
 */
package location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;

import gapi.state.ListenerHolder;
import gapi.state.ListenerHolderFactory;
import locationapi.LocationPermissionListener;

public final class RemoveListenerOp extends LocationApiOp {
   
   public final LocationPermissionListener listener;
   
   public RemoveListenerOp(FusedLocationApiImpl fusedLocationApim, GoogleApiClient client, LocationPermissionListener locationListener) {
      super(client);
      this.listener = locationListener;
   }
   
   @Override
   public final void doExecute(com.google.android.gms.common.api.Api.AnyClient anyClient) throws RemoteException {
      FusedLocationService client = (FusedLocationService) anyClient;
      
      // Uses the same simple-name tag as LocationRequestOp; FusedLocationManager looks up the
      // transport to remove by this key.
      ListenerHolder.ListenerKey<LocationPermissionListener> listenerKey = ListenerHolderFactory.createListenerKey(this.listener, LocationPermissionListener.class.getSimpleName());
      RemoveListenerOp resultHolder = this;
      StatusCallbackAdapter callbackAdapter = new StatusCallbackAdapter(resultHolder);
      
      client.removeLocationUpdates(listenerKey, callbackAdapter);
   }
}
