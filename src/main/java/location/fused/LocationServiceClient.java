/*
 * Connection client for the remote location manager service. It names the start action and the
 * service descriptor, sends the client name as an extra argument, and turns the bound binder into
 * a GoogleLocationService. It also creates a ServiceHolderImpl over itself, so holders of that
 * object can reach the connected service or disconnect the client.
 */
package location.fused;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import common.ClientSettings;
import common.GmsServiceClient;

public class LocationServiceClient extends GmsServiceClient {
   
   public final ServiceHolder<GoogleLocationService> listenerHolder;
   
   @Override
   public String getStartServiceAction() {
      return "com.google.android.location.internal.GoogleLocationManagerService.START";
   }
   
   public LocationServiceClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener,
                                String clientName, ClientSettings clientSettings) {
      super(context, looper, 23, clientSettings, connectionCallbacks, onConnectionFailedListener);
      this.listenerHolder = new ServiceHolderImpl(this);
      this.clientName = clientName;
   }
   
   public final String clientName;
   
   @Override
   public Bundle getExtraArgs() {
      Bundle bundle = new Bundle();
      bundle.putString("client_name", this.clientName);
      return bundle;
   }
   
   @Override
   public String getServiceDescriptor() {
      return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
   }
   
   @Override
   public IInterface createServiceInterface(IBinder binder) {
      // A null binder yields null instead of a proxy.
      if (binder == null) {
         return null;
      } else {
         IInterface query = binder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
         // A local interface from queryLocalInterface is used directly when it is a
         // GoogleLocationService; otherwise calls cross the binder through a new proxy.
         return query instanceof GoogleLocationService ? (GoogleLocationService) query : new GoogleLocationServiceProxy(binder);
      }
   }
   
   @Override
   public int getMinApkVersion() {
      return 11925000;
   }
   
   public static void disconnectClient(LocationServiceClient client) {
      client.disconnect();
   }
   
}
