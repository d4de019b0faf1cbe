/*
 * Wraps one ListenerHolder and turns each location change into a LocationChangedEvent for its
 * listeners; FusedLocationManager keeps one transport per listener key.
 */
package location.fused;

import android.location.Location;

import gapi.state.ListenerHolder;
import locationapi.LocationListenerBase;
import locationapi.LocationPermissionListener;

public final class LocationListenerTransport extends LocationListenerBase {
   
   public final ListenerHolder<LocationPermissionListener> listenerHolder;
   
   public LocationListenerTransport(ListenerHolder<LocationPermissionListener> listenerHolder) {
      this.listenerHolder = listenerHolder;
   }
   
   /**
    * Synchronized together with release, so a delivery and a clear never run at the same time on
    * this transport.
    */
   @Override
   public final synchronized void onLocationChanged(Location location) {
      LocationChangedEvent
         locationChangedEvent = new LocationChangedEvent(this, location);
      
      this.listenerHolder.notifyListeners(locationChangedEvent);
   }
   
   public final synchronized void release() {
      this.listenerHolder.clear();
   }
}
