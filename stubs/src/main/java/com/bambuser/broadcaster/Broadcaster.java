package com.bambuser.broadcaster;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for Bambuser's live-stream broadcaster (com.bambuser.broadcaster), which the registry
 * does not serve; the camera and the streaming service are not rebuilt. It holds what the app
 * hands it and never goes live: no broadcast id or viewer count arrives, and the uplink test
 * reports that nothing can be sent (0 kbps, cannot stream).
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
        if (uplinkSpeedObserver != null) uplinkSpeedObserver.onUplinkTestComplete(0, false);
    }

    public void startBroadcast() {
    }

    public void stopBroadcast() {
    }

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
