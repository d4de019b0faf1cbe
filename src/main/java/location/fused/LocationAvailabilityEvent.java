/*
 * Carries one LocationAvailability to each listener that a ListenerHolder notifies, calling
 * onLocationAvailability on it.
 */
package location.fused;

import com.google.android.gms.location.LocationAvailability;

import gapi.state.ListenerHolder;
import locationapi.LocationCallbackListener;

public final class LocationAvailabilityEvent implements ListenerHolder.Notifier {
   
   public final LocationAvailability availability;
   
   public LocationAvailabilityEvent(LocationCallbackTransport locationCallbackTransport, LocationAvailability availability) {
      this.availability = availability;
   }
   
   @Override
   public final void notifyListener(Object obj) {
      // The cast assumes the holder contains LocationCallbackListener objects; any other type
      // throws ClassCastException.
      LocationCallbackListener listener = (LocationCallbackListener) obj;
      listener.onLocationAvailability(this.availability);
   }
   
   @Override
   public final void onComplete() {}
}
