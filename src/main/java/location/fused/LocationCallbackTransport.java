/*
 * Receives location results and availability changes, wraps each one in a LocationResultEvent or
 * LocationAvailabilityEvent, and passes it to the listeners in listenerHolder.
 */
package location.fused;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import gapi.state.ListenerHolder;
import locationapi.LocationCallbackBase;
import locationapi.LocationCallbackListener;

public final class LocationCallbackTransport extends LocationCallbackBase {
   
   /**
    * No constructor here sets this field and it is not final. It must be assigned before a
    * callback arrives, or notifyListeners throws NullPointerException.
    */
   public ListenerHolder<LocationCallbackListener> listenerHolder;
   
   @Override
   public final void onLocationAvailability(LocationAvailability locationAvailability) {
      LocationAvailabilityEvent locationAvailabilityEvent = new LocationAvailabilityEvent(this, locationAvailability);
      listenerHolder.notifyListeners(locationAvailabilityEvent);
   }
   
   @Override
   public final void onLocationResult(LocationResult locationResult) {
      LocationResultEvent locationResultEvent = new LocationResultEvent(this, locationResult);
      listenerHolder.notifyListeners(locationResultEvent);
   }
}
