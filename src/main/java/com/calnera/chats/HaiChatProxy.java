package com.calnera.chats;

import android.app.Application;
import android.opengl.EGLContext;

import com.calnera.chats.chat.HaiChatListener;
import com.calnera.chats.chat.VideoChatManager;
import com.calnera.chats.entry.AskCallParams;
import com.calnera.chats.entry.HaiAudioRoute;
import com.calnera.chats.network.BaseCallListener;
import com.calnera.chats.repository.NetworkFuser;
import com.calnera.chats.repository.ResponeWrapper;
import com.calnera.chats.utils.Utils;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Singleton that owns the one VideoChatManager and routes the engine's calls. Room, preview, frame
 * and audio calls go to that manager, while call placing, invitation and socket-listener calls go
 * to the NetworkFuser singleton. The manager field is set only by init, so every video method
 * depends on init having run; the call-signalling methods do not touch it.
 */
class HaiChatProxy {

    /**
     * The JVM creates the instance when getInstance first loads Holder, which gives lazy,
     * thread-safe creation without locks.
     */
    private static class Holder {
        private static final HaiChatProxy HAI_CHATPROXY = new HaiChatProxy();
    }

    public static HaiChatProxy getInstance() {
        return HaiChatProxy.Holder.HAI_CHATPROXY;
    }

    //封装
    private VideoChatManager videoChatManager;

    /**
     * Order matters: NetworkFuser gets its Utils and demo flag before the manager exists, and the
     * manager reads room credentials from NetworkFuser in enterRoom. A second call builds a new
     * manager, so a listener added earlier is no longer attached, and a room open on the old
     * manager can no longer be reached through this proxy.
     */
    public void init(Application application, boolean isDemo) {
        //设置util
        Utils util = new Utils(application);
        //是否是Demo平台还是版本平台
        NetworkFuser.getInstance().setUtils(util, isDemo);

        videoChatManager = new VideoChatManager(application);
    }

    // 添加Video 监听，
    public void addVideoRoomListener(HaiChatListener listener) {
        // This replaces the listener rather than adding one: the manager keeps a single listener,
        // and the last one set receives all callbacks.
        videoChatManager.addListener(listener);
    }

    public void exitRoom(){
        videoChatManager.exitRoom();
    }

    public void enterRoom(TXCloudVideoView mLocalPreviewView) {
        videoChatManager.enterRoom(mLocalPreviewView);
    }

    /**
     * 仅本地预览
     *
     * @param isStart           是否打开摄像头
     * @param mLocalPreviewView 本地预览
     */
    public void localPreviewSwitch(boolean isStart, TXCloudVideoView mLocalPreviewView) {
        videoChatManager.localPreviewSwitch(isStart, mLocalPreviewView);
    }

    /**
     * 不需要预览的直接进入房间
     */
    public void enterRoom() {
        videoChatManager.enterRoom();
    }

    public void setAudioRouter(HaiAudioRoute audioRouter) {
        videoChatManager.setAudioRouter(audioRouter);
    }

    public void onFrameAvailable(EGLContext eglContext, int texId, int width, int height, long timestamp) {
        videoChatManager.onFrameAvailable(eglContext, texId, width, height, timestamp);
    }

    public void onFrameAvailable(int pixelFormat, byte[] data, int width, int height, long timestamp) {
        videoChatManager.onFrameAvailable(pixelFormat, data, width, height, timestamp);
    }

    public void refreshRemoteVideoView(String userId, TXCloudVideoView remoteView, Boolean available) {
        videoChatManager.refreshRemoteVideoView(userId, remoteView, available);
    }

    public void switchAudio() {
        videoChatManager.switchAudio();
    }

    public boolean videoStatus() {
       return videoChatManager.videoStatus();
    }

    public boolean audioStatus() {
        return videoChatManager.audioStatus();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        videoChatManager.switchCamera();
    }

    /**
     * 摄像头状态
     */
    public boolean ismIsFrontCamera() {
     return  videoChatManager.ismIsFrontCamera();
    }



    /**
     * 拨打电话
     */
    public void creatCallParams(AskCallParams params, ResponeWrapper<String> responeWrapper) {
        // This goes to NetworkFuser and does not touch the VideoChatManager.
        NetworkFuser.getInstance().creatCallParams(params, responeWrapper);
    }

    /**
     * 建立连接之后
     * 呼叫Socket
     */
    public void creatCallInvitation() {
        NetworkFuser.getInstance().creatCallInvitation();
    }

    /**
     * 取消拨打
     * 结束拨打   *建立连接之后
     */
    public void cancelCallInvitation() {
        NetworkFuser.getInstance().cancelCallInvitation();
    }


    /**
     * Socket 接口
     */
    public void addCallListener(BaseCallListener listener) {
        NetworkFuser.getInstance().addCallListener(listener);
    }
}
