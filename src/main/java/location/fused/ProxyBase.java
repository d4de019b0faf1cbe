/*
 * Base for binder proxies. It starts each request parcel with the interface descriptor and sends
 * transactions, recycling parcels, so subclasses only write their arguments.
 */
package location.fused;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase implements IInterface {
   
   public final IBinder binder;
   public final String descriptor;
   
   public ProxyBase(IBinder iBinder, String descriptor) {
      this.binder = iBinder;
      this.descriptor = descriptor;
   }
   
   @Override
   public IBinder asBinder() {
      return this.binder;
   }
   
   public final Parcel obtainTokenParcel() {
      Parcel parcel = Parcel.obtain();
      parcel.writeInterfaceToken(this.descriptor);
      return parcel;
   }
   
   /**
    * Returns the reply for the caller to read and recycle. The data parcel is recycled on every
    * path, and on a RuntimeException the reply is recycled before the exception is rethrown.
    */
   public final Parcel transactForResult(int transactionId, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      
      try {
         this.binder.transact(transactionId, data, reply, 0);
         // Rethrows any exception the remote side wrote into the reply.
         reply.readException();
         
      }
      catch (RuntimeException runtimeException) {
         reply.recycle();
         throw runtimeException;
      }
      finally {
         data.recycle();
      }
      
      return reply;
   }
   
   /**
    * Both parcels are recycled on every path, so nothing from the reply reaches the caller.
    */
   public final void transactVoid(int transactionId, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      
      try {
         this.binder.transact(transactionId, data, reply, 0);
         reply.readException();
         
      }
      finally {
         data.recycle();
         reply.recycle();
      }
   }
}
