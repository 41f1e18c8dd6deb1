package com.calnera.chats.chat;

import android.os.Bundle;

import com.calnera.chats.utils.HaiLog;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Adapter registered on the TRTC SDK that forwards its room, user, video and connection callbacks
 * to one HaiChatListener, dropping the SDK's extra Bundle wherever the listener has no parameter
 * for it. Each forward is guarded, so callbacks that arrive before a listener is set are dropped.
 * Error -3301 is turned into an exit, and an exit with reason 0 also frees the shared SDK
 * instance. Audio availability is only logged; publishing, quality, statistics, device and route
 * callbacks are ignored.
 */
class TRTCCloudListenerImpl extends TRTCCloudListener {

    /**
     * Single slot: setListener overwrites it, and setting null turns forwarding off.
     */
    private HaiChatListener listener;

    public void setListener(HaiChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extrainfo) {
        HaiLog.e("onError errCode: " + errCode + ",errMsg: " + errMsg);
        // 该错误码按退出房间处理
        if (errCode == -3301) {
            // The listener receives onExitRoom(-3301) instead of onError. Because the reason is
            // not 0, the shared SDK instance is not destroyed. The return keeps the same event
            // from also being reported as an error.
            onExitRoom(errCode);
            return;
        }

        if (listener != null)
            listener.onError(errCode, errMsg);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extrainfo) {
        HaiLog.e("onWarning warningCode: " + warningCode + ",warningMsg: " + warningMsg);

        if (listener != null)
            listener.onWarning(warningCode, warningMsg);
    }

    @Override
    public void onEnterRoom(long result) {
        if (listener != null)
            listener.onEnterRoom(result);
    }


    @Override
    public void onExitRoom(int reason) {
        if (listener != null)
            listener.onExitRoom(reason);
        // 0 answers VideoChatManager.exitRoom(), which has let go of the SDK: 释放SDK 实例
        if (reason == 0)
            TRTCCloud.destroySharedInstance();
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        if (listener != null)
            listener.onRemoteUserEnterRoom(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        if (listener != null)
            listener.onRemoteUserLeaveRoom(userId, reason);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (listener != null)
            listener.onUserVideoAvailable(userId, available);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // Only logged, because HaiChatListener has no audio-availability callback.
        HaiLog.e("onUserAudioAvailable userId: " + userId + ",available: " + available);
    }
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        if (listener != null)
            listener.onFirstVideoFrame(userId, streamType, width, height);
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {

    }

    @Override
    public void onRemoteVideoStatusUpdated(String userId, int streamType, int status, int reason, Bundle extrainfo) {
        // The SDK passes streamType before status, while HaiChatListener takes status before
        // streamType, so the two are swapped here.
        if (listener != null)
            listener.onRemoteVideoStatusUpdated(userId, status, streamType, reason, extrainfo);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {

    }

    @Override
    public void onConnectionLost() {
        if (listener != null)
            listener.onConnectionLost();
    }

    @Override
    public void onTryToReconnect() {
        if (listener != null)
            listener.onTryToReconnect();
    }

    @Override
    public void onConnectionRecovery() {
        if (listener != null)
            listener.onConnectionRecovery();
    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {

    }

    @Override
    public void onStartPublishing(int err, String errMsg) {

    }

    @Override
    public void onStopPublishing(int err, String errMsg) {

    }
}
