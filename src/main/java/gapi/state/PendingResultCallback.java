package gapi.state;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Callback handed a pending result once that result is ready.
 */
public interface PendingResultCallback {
    void onResultReady(BasePendingResult<?> basePendingResult);
}
