/*
 * Bridges the binder status callback to a ResultHolder: the Status of each incoming zzad is set as
 * the holder's result.
 */
package location.fused;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzad;

import gapi.state.ResultHolder;

public final class StatusCallbackAdapter extends FusedLocationCallbackStub {
   
   public final ResultHolder<Status> callback;
   
   public StatusCallbackAdapter(ResultHolder<Status> callback) {
      this.callback = callback;
   }
   
   @Override
   public final void onStatusChanged(zzad zzad) {
      this.callback.setResult(zzad.getStatus());
   }
}
