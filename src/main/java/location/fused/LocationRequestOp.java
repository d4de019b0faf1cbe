/*
 * Queued operation that, when the client runs it, asks the FusedLocationService for updates for
 * one LocationRequest and listener. It completes with the Status the service reports back.
 */
package location.fused;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import gapi.state.ListenerHolder;
import gapi.state.ListenerHolderFactory;
import locationapi.LocationPermissionListener;

public final class LocationRequestOp extends LocationApiOp {
   public final LocationRequest request;
   public final LocationPermissionListener listener;
   
   public LocationRequestOp(FusedLocationApiImpl locationApiImpl, GoogleApiClient client, LocationRequest locationRequest, LocationPermissionListener locationCallback) {
      super(client);
      this.request = locationRequest;
      this.listener = locationCallback;
   }
   
   @Override
   public final void doExecute(com.google.android.gms.common.api.Api.AnyClient anyClient) throws RemoteException {
      FusedLocationService client = (FusedLocationService) anyClient;
      LocationRequestOp resultHolder = this;
      // The adapter sets this operation's result when the service calls back with a zzad.
      StatusCallbackAdapter callbackAdapter = new StatusCallbackAdapter(resultHolder);
      
      LocationRequest request = this.request;
      // The listener is wrapped in a holder tied to the Looper from LooperProvider and tagged with
      // the listener type's simple name. FusedLocationManager keys its transports by this holder's
      // key.
      ListenerHolder<LocationPermissionListener> listenerHolder = ListenerHolderFactory.createListenerHolder(this.listener, LooperProvider.getLooper(), LocationPermissionListener.class.getSimpleName());
      client.requestLocationUpdates(request, listenerHolder, callbackAdapter);
   }
}
