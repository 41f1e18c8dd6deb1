package com.calnera.chats.chat;

import android.app.Application;
import android.opengl.EGLContext;

import com.calnera.chats.entry.HaiAudioRoute;
import com.calnera.chats.repository.NetworkFuser;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Drives one TRTC video call on the SDK's shared instance. One of the two enterRoom forms must run
 * first. Each takes the shared TRTCCloud, attaches the TRTCCloudListenerImpl, builds room
 * parameters from NetworkFuser and starts audio. The camera form previews the device camera; the
 * other switches to custom capture, so frames arrive through onFrameAvailable. The flags mirror
 * what was last requested, and exitRoom drops the SDK and device references so the listener can
 * free the instance once the exit is confirmed.
 */
public class VideoChatManager {

    private TRTCCloud mTRTCCloud;
    private TXDeviceManager mTXDeviceManager;
    /**
     * Read by enterRoom(view) and localPreviewSwitch and kept after exitRoom, so the next entry
     * opens the camera last chosen.
     */
    private boolean mIsFrontCamera = true;
    /**
     * True means muted. The flag is kept across exitRoom, so a later switchAudio toggles from the
     * kept value.
     */
    private boolean muteLocalAudio = false;
    /**
     * True while localPreviewSwitch has the local video stopped.
     */
    private boolean muteLocalVideo = false;
    /**
     * Stream type used for custom capture, every frame sent and every remote view. Set it before
     * enterRoom() so capture and sending use the same type.
     */
    private int videoMode = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

    private final Application application;
    /**
     * Created once per manager and reused for every entry, so a listener added through addListener
     * survives exitRoom and re-entry.
     */
    private final TRTCCloudListenerImpl trtcCloudListener;

    public VideoChatManager(Application application) {
        this.application = application;
        this.trtcCloudListener = new TRTCCloudListenerImpl();
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }


    public void switchAudio() {
        // Needs an entered room, because mTRTCCloud is null before enterRoom and after exitRoom.
        // Starting from false, the first call mutes and the second unmutes.
        muteLocalAudio = !muteLocalAudio;
        mTRTCCloud.muteLocalAudio(muteLocalAudio);
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Needs an entered room, because mTXDeviceManager is set only by enterRoom and cleared by
        // exitRoom.
        mIsFrontCamera = !mIsFrontCamera;
        mTXDeviceManager.switchCamera(mIsFrontCamera);
    }

    /**
     * 摄像头状态
     */
    public boolean ismIsFrontCamera() {
        // Reports the last requested side, not a value read from the device.
        return mIsFrontCamera;
    }

    public boolean videoStatus() {
        return muteLocalVideo;
    }

    public boolean audioStatus() {
        return muteLocalAudio;
    }


    public void enterRoom(TXCloudVideoView mLocalPreviewView) {
        mTRTCCloud = TRTCCloud.sharedInstance(this.application);

        mTRTCCloud.setListener(trtcCloudListener);

        mTXDeviceManager = mTRTCCloud.getDeviceManager();

        TRTCCloudDef.TRTCParams trtcParams = generateTRTCParams();


        // Audio and preview start before the room is requested, so the local picture shows while
        // joining. The outcome arrives as onEnterRoom on the listener.
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);

        mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);

        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    public void enterRoom() {

        mTRTCCloud = TRTCCloud.sharedInstance(this.application);

        TRTCCloudDef.TRTCParams trtcParams = generateTRTCParams();

        mTRTCCloud.setListener(trtcCloudListener);
        mTXDeviceManager = mTRTCCloud.getDeviceManager();

        // The earpiece route at the end of this method overwrites this, so the room is joined on
        // the earpiece. refreshRemoteVideoView switches back to the speakerphone when a remote
        // video appears.
        mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);

        // With custom capture on videoMode, the SDK opens no camera, so no picture is sent until
        // onFrameAvailable delivers frames.
        mTRTCCloud.enableCustomVideoCapture(videoMode, true);

        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);

        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

        setAudioRouter(HaiAudioRoute.AudioRouteEarpiece);
    }

    public void setAudioRouter(HaiAudioRoute audioRouter) {
        // Before a room is entered or after exitRoom, the device manager is null and this does
        // nothing. Values other than the two cases leave the route unchanged.
        if (mTXDeviceManager != null) {
            switch (audioRouter) {
                case AudioRouteSpeakerphone:
                    mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
                    break;
                case AudioRouteEarpiece:
                    mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
                    break;
            }
        }
    }

    public void onFrameAvailable(int pixelFormat, byte[] data, int width, int height, long timestamp) {
        // Raw-buffer frame: pixelFormat and the data array are handed on as given. This needs a
        // room entered with enterRoom().
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        videoFrame.data = data;
        videoFrame.width = width;
        videoFrame.height = height;
        videoFrame.timestamp = timestamp;
        videoFrame.pixelFormat = pixelFormat;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
        mTRTCCloud.sendCustomVideoData(videoMode, videoFrame);
    }


    public void onFrameAvailable(EGLContext eglContext, int texId, int width, int height, long timestamp) {
        // Texture frame: eglContext must be the EGL14 context that owns texId, and the format is
        // fixed to a 2D texture.
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        videoFrame.texture = new TRTCCloudDef.TRTCTexture();
        videoFrame.texture.textureId = texId;
        videoFrame.texture.eglContext14 = eglContext;
        videoFrame.width = width;
        videoFrame.height = height;
        videoFrame.timestamp = timestamp;
        videoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE;
        mTRTCCloud.sendCustomVideoData(videoMode, videoFrame);
    }


    /**
     * 获取视频通话core配置
     */
    private TRTCCloudDef.TRTCParams generateTRTCParams() {
        // Read at every entry, so NetworkFuser must hold the current room's values before each
        // enterRoom.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = NetworkFuser.getInstance().getAid();
        trtcParams.userSig = NetworkFuser.getInstance().getSign();
        trtcParams.strRoomId = NetworkFuser.getInstance().getRoomId();
        trtcParams.privateMapKey = NetworkFuser.getInstance().getPrivateMap();
        trtcParams.userId = NetworkFuser.getInstance().getUserSessionId();
        return trtcParams;
    }

    /**
     * 添加Video 监听
     */
    public void addListener(HaiChatListener haiChatListener) {
        trtcCloudListener.setListener(haiChatListener);
    }

    /**
     * 仅本地预览
     *
     * @param isStart             是否打开摄像头
     * @param mLocalPreviewView   本地预览
     */
    public void localPreviewSwitch(boolean isStart, TXCloudVideoView mLocalPreviewView) {
        // Does nothing before a room is entered. Starting with a null view does nothing and leaves
        // muteLocalVideo as it was; stopping sets it to true.
        if (mTRTCCloud != null) {
            if (isStart) {
                if (mLocalPreviewView != null) {
                    mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
                    muteLocalVideo = false;
                }
            } else {
                mTRTCCloud.stopLocalPreview();
                muteLocalVideo = true;
            }
        }
    }


    /**
     * 退出房间
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            // 停止本地音频采集和播放
            mTRTCCloud.stopLocalAudio();
            //停止本地视频采集和预览
            mTRTCCloud.stopLocalPreview();
            // 退出房间（异步操作）: the listener stays to pass on onExitRoom(0), after which
            // TRTCCloudListenerImpl releases the SDK instance.
            mTRTCCloud.exitRoom();
        }

        // Cleared even when no room was open. Calls that check for null become no-ops, while
        // switchAudio, switchCamera, onFrameAvailable and refreshRemoteVideoView need a new
        // enterRoom first.
        mTXDeviceManager = null;
        mTRTCCloud = null;
    }

    public void refreshRemoteVideoView(String userId, TXCloudVideoView remoteView, Boolean available) {
        // available is unboxed, so null throws NullPointerException. True also moves audio to the
        // speakerphone before showing the remote stream of type videoMode.
        if (available) {
            if (mTXDeviceManager != null)
                mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);

            mTRTCCloud.startRemoteView(userId, videoMode, remoteView);
        } else
            mTRTCCloud.stopRemoteView(userId, videoMode);
    }
}
