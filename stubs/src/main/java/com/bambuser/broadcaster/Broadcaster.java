package com.bambuser.broadcaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import java.util.UUID;

/**
 * Stand-in for Bambuser's live-stream broadcaster (com.bambuser.broadcaster), which the registry
 * does not serve; the camera and the streaming service are not rebuilt. It holds what the app
 * hands it and sends nothing. As Bambuser's does, it answers on the main thread after the call:
 * the uplink test reports an uplink that can stream (nothing is sent, so nothing limits it), and a
 * started broadcast reports a new broadcast id to the app's observer, then no viewers.
 */
public class Broadcaster {

    public interface Observer {
        void onBroadcastIdAvailable(String id);
        void onBroadcastInfoAvailable(String broadcastId, String url);
        void onCameraError(CameraError cameraError);
        void onCameraPreviewStateChanged();
        void onChatMessage(String message);
        void onConnectionError(ConnectionError connectionError, String message);
        void onConnectionStatusChange(BroadcastStatus broadcastStatus);
        void onResolutionsScanned();
        void onStreamHealthUpdate(int healthPercentage);
    }

    public interface ViewerCountObserver {
        void onCurrentViewersUpdated(long viewerCount);
        void onTotalViewersUpdated(long viewerCount);
    }

    public interface UplinkSpeedObserver {
        void onUplinkTestComplete(long uplinkKbps, boolean canStream);
    }

    private final Context context;
    private final String applicationId;
    private final Observer observer;
    private ViewerCountObserver viewerCountObserver;
    private UplinkSpeedObserver uplinkSpeedObserver;
    private SurfaceView cameraSurface;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String broadcastId;

    /** What the uplink test reports: enough for the app's streaming threshold. */
    public static final long UPLINK_KBPS = 1000;

    public Broadcaster(Context context, String applicationId, Observer observer) {
        this.context = context;
        this.applicationId = applicationId;
        this.observer = observer;
    }

    public void setViewerCountObserver(ViewerCountObserver observer) {
        viewerCountObserver = observer;
    }

    public void setUplinkSpeedObserver(UplinkSpeedObserver observer) {
        uplinkSpeedObserver = observer;
    }

    public void setCameraSurface(SurfaceView surface) {
        cameraSurface = surface;
    }

    public void startUplinkTest() {
        main.post(() -> {
            if (uplinkSpeedObserver != null) uplinkSpeedObserver.onUplinkTestComplete(UPLINK_KBPS, true);
        });
    }

    public void startBroadcast() {
        if (broadcastId != null) return;
        broadcastId = UUID.randomUUID().toString();
        String id = broadcastId;
        main.post(() -> {
            observer.onBroadcastIdAvailable(id);
            if (viewerCountObserver != null) viewerCountObserver.onCurrentViewersUpdated(0);
        });
    }

    /**
     * Only forgets the id, so the next startBroadcast makes a new one; no status change or
     * callback reaches the observer.
     */
    public void stopBroadcast() {
        broadcastId = null;
    }

    /**
     * Empty here, like onActivityResume and onActivityPause below, so no camera is switched,
     * opened or released; Bambuser's broadcaster drives its camera through these.
     */
    public void switchCamera() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        cameraSurface = null;
    }
}
