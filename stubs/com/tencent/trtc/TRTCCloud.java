/*
 * Stand-in for the video SDK's TRTCCloud. The real SDK does its work in native libraries for
 * Android devices and can't run here. This one joins no room and sends no media: it keeps what it
 * is given, so a run can show it, answers enterRoom with the listener's onEnterRoom, and exitRoom,
 * which the SDK finishes later, with onExitRoom(0) posted to the main thread.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    private static TRTCCloud sharedInstance;

    public final TXDeviceManager deviceManager = new TXDeviceManager();
    public TRTCCloudListener listener;
    public TRTCCloudDef.TRTCParams params;
    public int scene = -1;
    public boolean inRoom;
    public int audioQuality = -1;
    public boolean audioMuted;
    public boolean previewFrontCamera;
    public TXCloudVideoView localView;
    public final Map<Integer, Boolean> customCapture = new HashMap<>();
    public int frameStreamType = -1;
    public TRTCCloudDef.TRTCVideoFrame lastFrame;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        this.scene = scene;
        inRoom = true;
        if (listener != null) {
            // A positive result is the time the join took, in milliseconds.
            listener.onEnterRoom(1);
        }
    }

    public void exitRoom() {
        inRoom = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void startLocalAudio(int quality) {
        audioQuality = quality;
    }

    public void stopLocalAudio() {
        audioQuality = -1;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        previewFrontCamera = frontCamera;
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void enableCustomVideoCapture(int streamType, boolean enable) {
        customCapture.put(streamType, enable);
    }

    public void sendCustomVideoData(int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        frameStreamType = streamType;
        lastFrame = frame;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId);
    }
}
