/*
 * Tracks listener transports in three maps keyed by ListenerKey and turns registrations and
 * removals into calls on the GoogleLocationService that serviceHolder returns. Each map is guarded
 * by synchronizing on the map itself, so lookups and updates from different threads do not
 * interleave. requestLocationUpdates gets or creates a transport through getListenerTransport.
 * removeLocationUpdates and removeAllListeners drop transports from the maps while telling the
 * service. Mock mode is mirrored in a local flag, so resetMockMode only calls the service when the
 * flag is on.
 */
package location.fused;

import android.content.ContentProviderClient;
import android.content.Context;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import common.Preconditions;
import gapi.state.ListenerHolder;
import locationapi.LocationCallbackListener;
import locationapi.LocationPermissionListener;

/*
Keeps the registered location listeners, callbacks and intent listeners
and forwards requests for them to the location service.
 */
public final class FusedLocationManager {
   public final Context context;
   public final ServiceHolder<GoogleLocationService> serviceHolder;
   public ContentProviderClient providerClient = null;
   /**
    * Holds the last value passed to setMockMode; it is set only after the service call returns, so
    * a failed call leaves it unchanged.
    */
   public boolean mockMode = false;
   /**
    * Holds one transport per listener key, so registering the same key again reuses the existing
    * transport.
    */
   public final Map<ListenerHolder.ListenerKey<LocationPermissionListener>, LocationListenerTransport> locationListeners = new HashMap<>();
   /**
    * Emptied by removeAllListeners after the binder of each non-null entry has been sent to
    * removeUpdates.
    */
   public final Map<ListenerHolder.ListenerKey<Object>, LocationIntentListener> intentListeners = new HashMap<>();
   public final Map<ListenerHolder.ListenerKey<LocationCallbackListener>, LocationCallbackTransport> locationCallbacks = new HashMap<>();
   
   
   public FusedLocationManager(Context context, ServiceHolder<GoogleLocationService> serviceHolder) {
      this.context = context;
      this.serviceHolder = serviceHolder;
   }
   
   /**
    * Asks the service for the last location under this app's package name; a remote failure
    * propagates as RemoteException.
    */
   public final Location getLastLocation() throws RemoteException {
      this.serviceHolder.disconnect();
      return this.serviceHolder.getService().getLastLocation(this.context.getPackageName());
   }
   
   /**
    * Goes through the three maps in turn, each under its own lock, telling the service about every
    * non-null entry and then clearing the map. If a service call throws, the loop stops and that
    * map is not cleared, so its entries stay in place.
    */
   public final void removeAllListeners() throws RemoteException {
      synchronized (this.locationListeners) {
         for (LocationListenerTransport listener : this.locationListeners.values()) {
            if (listener != null) {
               zzbf removal = zzbf.i(listener, null);
               this.serviceHolder.getService().applyRequestUpdate(removal);
            }
         }
         this.locationListeners.clear();
      }
      
      synchronized (this.locationCallbacks) {
         for (LocationCallbackTransport callback : this.locationCallbacks.values()) {
            if (callback != null) {
               zzbf callbackRemoval = zzbf.d(callback, null);
               this.serviceHolder.getService().applyRequestUpdate(callbackRemoval);
            }
         }
         this.locationCallbacks.clear();
      }
      
      synchronized (this.intentListeners) {
         Iterator<LocationIntentListener> it = this.intentListeners.values().iterator();
         
         while (it.hasNext()) {
            LocationIntentListener intentListener = it.next();
            if (intentListener != null) {
               // Intent listeners go through removeUpdates with a zzo built around the listener's
               // binder. The other two maps use applyRequestUpdate with a zzbf instead.
               zzo intentRemoval = new zzo(2, null, intentListener.asBinder(), null);
               GoogleLocationService googleLocationService = this.serviceHolder.getService();
               googleLocationService.removeUpdates(intentRemoval);
            }
         }
         
         this.intentListeners.clear();
      }
   }
   
   /**
    * Returns the transport already stored for the holder's key, or creates and stores a new one.
    * The same key therefore always maps to one transport, and repeat requests send the service the
    * same binder. On a hit the put rewrites the same mapping.
    */
   public final LocationListenerTransport getListenerTransport(ListenerHolder<LocationPermissionListener> listenerHolder) {
      synchronized (this.locationListeners) {
         LocationListenerTransport locationListenerTransport = this.locationListeners.get(listenerHolder.getListenerKey());
         if (locationListenerTransport == null) {
            locationListenerTransport = new LocationListenerTransport(listenerHolder);
         }
         
         this.locationListeners.put(listenerHolder.getListenerKey(), locationListenerTransport);
         return locationListenerTransport;
      }
   }
   
   /**
    * Builds a zzbf from the converted request, the transport's binder and the optional callback's
    * binder, and sends it with applyRequestUpdate. The transport is stored in locationListeners
    * before the remote call, so it stays in the map even if that call throws.
    */
   public final void requestLocationUpdates(LocationRequest request, ListenerHolder<LocationPermissionListener> listenerHolder, FusedLocationCallback callback) throws RemoteException {
      this.serviceHolder.disconnect();
      LocationListenerTransport listener = this.getListenerTransport(listenerHolder);
      GoogleLocationService service = this.serviceHolder.getService();
      zzbd requestInternal = zzbd.d(request);
      IBinder remoteListenerOrNull = listener.asBinder();
      IBinder remoteCallback;
      // A null callback is sent as a null binder.
      if (callback != null) {
         remoteCallback = callback.asBinder();
      } else {
         remoteCallback = null;
      }
      
      zzbf update = new zzbf(1, requestInternal, remoteListenerOrNull, null, null, remoteCallback);
      service.applyRequestUpdate(update);
   }
   
   /**
    * Removes the transport for the key, and only if one was found, releases it and passes it with
    * the callback into zzbf.i for the service. For an unknown key nothing is sent, so the callback
    * receives nothing from this call.
    */
   public final void removeLocationUpdates(ListenerHolder.ListenerKey<LocationPermissionListener> listenerKey, FusedLocationCallback callback) throws RemoteException {
      this.serviceHolder.disconnect();
      Preconditions.checkNotNull(listenerKey, "Invalid null listener key");
      synchronized (this.locationListeners) {
         LocationListenerTransport transport = this.locationListeners.remove(listenerKey);
         if (transport != null) {
            // Releasing before the remote call clears the holder even if the service call then
            // throws.
            transport.release();
            zzbf removal = zzbf.i(transport, callback);
            this.serviceHolder.getService().applyRequestUpdate(removal);
         }
      }
   }
   
   public final void setMockMode(boolean mockMode) throws RemoteException {
      this.serviceHolder.disconnect();
      this.serviceHolder.getService().setMockMode(mockMode);
      this.mockMode = mockMode;
   }
   
   
   public final void resetMockMode() throws RemoteException {
      // Skips the remote call when mock mode was never turned on or has already been turned off.
      if (this.mockMode) {
         setMockMode(false);
      }
   }
}
