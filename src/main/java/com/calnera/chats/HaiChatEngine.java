/*
 * Static public entry point of the chat library. Each call goes unchanged to the single
 * HaiChatProxy, which sends room, audio and video calls to its VideoChatManager and
 * call-signalling calls to NetworkFuser. initSdk must run first, because it creates the
 * VideoChatManager; room and device calls made before it reach a null manager. A typical path is
 * initSdk, addVideoRoomListener, one of the enterRoom forms, then exitRoom.
 */
package com.calnera.chats;

import android.app.Application;
import android.opengl.EGLContext;

import com.calnera.chats.chat.HaiChatListener;
import com.calnera.chats.entry.AskCallParams;
import com.calnera.chats.entry.HaiAudioRoute;
import com.calnera.chats.network.BaseCallListener;
import com.calnera.chats.repository.ResponeWrapper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.jetbrains.annotations.NotNull;

public class HaiChatEngine {

    /**
     * isDemo is passed on to NetworkFuser with a Utils built from application. Calling this again
     * replaces the VideoChatManager, so listeners must be added after the last call.
     */
    public static void initSdk(@NotNull Application application, boolean isDemo) {
        HaiChatProxy.getInstance().init(application, isDemo);
    }

    public static void addVideoRoomListener(HaiChatListener listener) {
        HaiChatProxy.getInstance().addVideoRoomListener(listener);
    }


    public static void exitRoom(){
        HaiChatProxy.getInstance().exitRoom();
    }


    /**
     * Camera path: enters with the device camera, shows it in mLocalPreviewView and starts
     * speech-quality audio.
     */
    public static void enterRoom(TXCloudVideoView mLocalPreviewView) {
        HaiChatProxy.getInstance().enterRoom(mLocalPreviewView);
    }

    /**
     * 仅本地预览
     *
     * @param isStart             是否打开摄像头
     * @param mLocalPreviewView   本地预览
     */
    public static void localPreviewSwitch(boolean isStart, TXCloudVideoView mLocalPreviewView) {
        HaiChatProxy.getInstance().localPreviewSwitch(isStart, mLocalPreviewView);
    }

    /**
     * 不需要预览的直接进入房间
     */
    public static void enterRoom() {
        // Custom-capture path: no camera is opened, so video must be pushed through
        // onFrameAvailable after this call, and audio ends up on the earpiece.
        HaiChatProxy.getInstance().enterRoom();
    }

    /**
     * Unlike most of this facade, this is an instance method, so it needs a HaiChatEngine object.
     * Before a room is entered or after exitRoom it does nothing.
     */
    public void setAudioRouter(HaiAudioRoute audioRouter) {
        HaiChatProxy.getInstance().setAudioRouter(audioRouter);
    }

    /**
     * Texture frames must come with the EGL context that owns texId. Both overloads send to the
     * manager's stream type and need a room entered with enterRoom().
     */
    public static void onFrameAvailable(EGLContext eglContext, int texId, int width, int height, long timestamp) {
        HaiChatProxy.getInstance().onFrameAvailable(eglContext, texId, width, height, timestamp);
    }

    public void onFrameAvailable(int pixelFormat, byte[] data, int width, int height, long timestamp) {
        HaiChatProxy.getInstance().onFrameAvailable(pixelFormat, data, width, height, timestamp);
    }

    public static void refreshRemoteVideoView(String userId, TXCloudVideoView remoteView, Boolean available) {
        HaiChatProxy.getInstance().refreshRemoteVideoView(userId, remoteView, available);
    }

    public static void switchAudio() {
        HaiChatProxy.getInstance().switchAudio();
    }


    /**
     * Returns true while the local preview is stopped, not while video is on.
     */
    public static boolean videoStatus() {
        return HaiChatProxy.getInstance().videoStatus();
    }

    /**
     * True means the microphone is muted; switchAudio toggles it.
     */
    public static boolean audioStatus() {
        return HaiChatProxy.getInstance().audioStatus();
    }

    /**
     * 切换摄像头
     */
    public static void switchCamera() {
        HaiChatProxy.getInstance().switchCamera();
    }

    /**
     * 摄像头状态
     */
    public static boolean ismIsFrontCamera() {
        return HaiChatProxy.getInstance().ismIsFrontCamera();
    }

    /**
     * 拨打电话
     */
    public static void creatCallParams(AskCallParams params, ResponeWrapper<String> responeWrapper) {
        HaiChatProxy.getInstance().creatCallParams(params, responeWrapper);
    }

    /**
     * 建立连接之后
     * 呼叫Socket
     */
    public static void creatCallInvitation() {
        HaiChatProxy.getInstance().creatCallInvitation();
    }

    /**
     * 取消拨打
     * 结束拨打   *建立连接之后
     */
    public static void cancelCallInvitation() {
        HaiChatProxy.getInstance().cancelCallInvitation();
    }


    /**
     * Socket 接口
     */
    public static void addCallListener(BaseCallListener listener) {
        HaiChatProxy.getInstance().addCallListener(listener);
    }
}
