/*
 * Stand-in for the video SDK's TXDeviceManager (camera and audio route). The real SDK can't run
 * here; this one only keeps what it is given, so a run can show it.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    public boolean frontCamera = true;
    public TXAudioRoute audioRoute;

    public void switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setAudioRoute(TXAudioRoute route) {
        audioRoute = route;
    }
}
