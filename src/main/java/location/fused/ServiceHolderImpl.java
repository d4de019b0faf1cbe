/*
 * Gives holder users two operations on one LocationServiceClient: disconnect it, or get its
 * connected service cast to GoogleLocationService.
 */
package location.fused;

import android.os.DeadObjectException;
import android.os.IInterface;

public final class ServiceHolderImpl implements ServiceHolder {
   
   public final LocationServiceClient owner;
   
   public ServiceHolderImpl(LocationServiceClient client) {
      this.owner = client;
   }
   
   @Override
   public final void disconnect() {
      LocationServiceClient.disconnectClient(this.owner);
   }
   
   @Override
   public final IInterface getService() throws DeadObjectException {
      // The cast throws ClassCastException if the connected interface is not a
      // GoogleLocationService.
      return (GoogleLocationService) this.owner.getConnectedService();
   }
}
