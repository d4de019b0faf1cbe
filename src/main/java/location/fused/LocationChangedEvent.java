/*
 * Delivers one Location to each notified LocationPermissionListener through onLocationChanged;
 * LocationListenerTransport creates one of these per update.
 */
package location.fused;

import android.location.Location;

import gapi.state.ListenerHolder;
import locationapi.LocationPermissionListener;

public final class LocationChangedEvent implements ListenerHolder.Notifier {
   
   public final Location location;
   
   public LocationChangedEvent(LocationListenerTransport locationListenerTransport, Location location) {
      this.location = location;
   }
   
   @Override
   public final void notifyListener(Object obj) {
      // A holder containing any other type fails here with ClassCastException.
      LocationPermissionListener locationListener = (LocationPermissionListener) obj;
      locationListener.onLocationChanged(this.location);
   }
   
   @Override
   public final void onComplete() {}
}
