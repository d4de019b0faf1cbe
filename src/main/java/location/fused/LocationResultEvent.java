package location.fused;

import com.google.android.gms.location.LocationResult;

import gapi.state.ListenerHolder;
import locationapi.LocationCallbackListener;

/**
 * Delivers one location result to a LocationCallbackListener.
 */
public final class LocationResultEvent implements ListenerHolder.Notifier {
   
   public final LocationResult result;
   
   public LocationResultEvent(LocationCallbackTransport locationCallbackTransport, LocationResult result) {
      this.result = result;
   }
   
   @Override
   public final void notifyListener(Object obj) {
      // The holder must contain a LocationCallbackListener or this cast fails.
      LocationCallbackListener listener = (LocationCallbackListener) obj;
      listener.onLocationResult(this.result);
   }
   
   @Override
   public final void onComplete() {}
}
